/*
 * Gson-mapped reply that carries a mode, a version number, a download link, a visit code, a
 * product with its Persian name, and a nested farmer record.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVisitResponse {

    /**
     * This is a primitive int, so a reply without a mode key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("mode")
    private int mode;

    @Expose
    @SerializedName("downloadLink")
    private String downloadLink;

    /**
     * This is also a primitive int, so a missing version key reads back as 0.
     */
    @Expose
    @SerializedName("version")
    private int version;

    @Expose
    @SerializedName("visitCode")
    private String visitCode;

    @Expose
    @SerializedName("product")
    private String product;

    @Expose
    @SerializedName("persianName")
    private String persianName;

    /**
     * Filled from the JSON key farmerData, not farmer, and parsed into a Farmer object. If the key
     * is absent, getFarmer returns null.
     */
    @Expose
    @SerializedName("farmerData")
    private Farmer farmer;

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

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

    public Farmer getFarmer() {
        return farmer;
    }

    public void setFarmer(Farmer farmer) {
        this.farmer = farmer;
    }
}
