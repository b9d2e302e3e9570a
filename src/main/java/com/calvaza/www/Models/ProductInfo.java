/*
 * Holds display data for one product from JSON: its identifier string, a Persian name and an image
 * address; each is null when its key is missing.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductInfo {
    @SerializedName("product")
    @Expose
    private String product;
    @SerializedName("persianName")
    @Expose
    private String persianName;
    /**
     * Stored as text only; nothing here loads or validates the image.
     */
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;


    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPersianName() {
        return persianName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
