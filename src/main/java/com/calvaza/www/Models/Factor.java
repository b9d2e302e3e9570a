/*
 * Gson model of one invoice. Most fields have both a getter and a setter, so an invoice can be
 * filled in code as well as parsed, but issueDate and details can only be read.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One invoice as listed for payment. MultipleFactorIdFactor is the request that pays several
 * invoices at once.
 */
public class Factor {
    @SerializedName("factorId")
    @Expose
    private String factorId;

    @SerializedName("category")
    @Expose
    private String category;

    /**
     * A primitive int, so a missing key reads as 0, not null.
     */
    @SerializedName("cost")
    @Expose
    private int cost;

    /**
     * A yyyyMMdd number.
     */
    @SerializedName("issueDate")
    @Expose
    private int issueDate;

    @SerializedName("details")
    @Expose
    private String details;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    public String getFactorId() {
        return factorId;
    }

    public void setFactorId(String factorId) {
        this.factorId = factorId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * A value v splits as year v / 10000, month v / 100 % 100 and day v % 100; a missing key gives
     * 0.
     */
    public int getIssueDate() {
        return issueDate;
    }

    public String getDetails() {
        return details;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
