/*
 * Describes one nutrition program entry from JSON: farmer code, creation time, product and meal
 * plan file name.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NutritionProgram {
    @SerializedName("farmerCode")
    @Expose
    private String farmerCode;
    /**
     * The JSON key createdAt lands in a field named date, so getDate and setDate read and write
     * that creation time as raw text.
     */
    @SerializedName("createdAt")
    @Expose
    private String date;
    @SerializedName("product")
    @Expose
    private Product product;
    /**
     * Held as a string only; this class does not load or check the file.
     */
    @SerializedName("mealPlanFile")
    @Expose
    private String mealPlanFile;



    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMealPlanFile() {
        return mealPlanFile;
    }

    public void setMealPlanFile(String mealPlanFile) {
        this.mealPlanFile = mealPlanFile;
    }
}
