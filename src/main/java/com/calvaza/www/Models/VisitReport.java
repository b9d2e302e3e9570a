/*
 * Gson-mapped summary of one visit report: the expert's name, the product code with its Persian
 * name, a date, and the files.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitReport {

    @Expose
    @SerializedName("expertName")
    private String expertName;

    @Expose
    @SerializedName("product")
    private String product;


    @Expose
    @SerializedName("productPersianName")
    private String productPersianName;

    /**
     * The date is held as the int the JSON carries, with no conversion applied here. A missing key
     * leaves it at 0.
     */
    @Expose
    @SerializedName("date")
    private int date;

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * Declared below its accessors, but Gson maps it by field name, so the position has no effect.
     * It is one String rather than a list.
     */
    @Expose
    @SerializedName("files")
    private String files;

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductPersianName() {
        return productPersianName;
    }

    public void setProductPersianName(String productPersianName) {
        this.productPersianName = productPersianName;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
