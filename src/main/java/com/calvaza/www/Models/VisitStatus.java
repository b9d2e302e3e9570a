package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status of one visit request or visit, as listed in VisitsStatus.
 */
public class VisitStatus {
    /**
     * Null until an expert is assigned.
     */
    @SerializedName("expertName")
    @Expose
    private String expertName;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("product")
    @Expose
    private String product;

    @SerializedName("visitCode")
    @Expose
    private String visitCode;

    /**
     * "request" or "visit".
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Progress of a visit: "dataCheck", "dataProcessCheck", "analysCheck", "educationCheck" or
     * "done".
     */
    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * A missing key reads as 0, not as absent.
     */
    @SerializedName("area")
    @Expose
    private double area;

    /**
     * A yyyyMMdd number, like VisitReport.date.
     */
    @SerializedName("date")
    @Expose
    private int date;

    /**
     * Sent separately from expertName. A missing key reads as false.
     */
    @SerializedName("hasExpert")
    @Expose
    private boolean hasExpert;

    public String getExpertName() {
        return expertName;
    }

    public String getCity() {
        return city;
    }

    public String getProduct() {
        return product;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public double getArea() {
        return area;
    }

    /**
     * Split into year, month and day as date / 10000, date / 100 % 100 and date % 100.
     */
    public int getDate() {
        return date;
    }

    public boolean isHasExpert() {
        return hasExpert;
    }
}
