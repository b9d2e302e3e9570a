package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payment request for several invoices at once: like Factor, but factorId holds a list of ids.
 * It is only built, never read.
 */
public class MultipleFactorIdFactor {
    @SerializedName("factorId")
    @Expose
    private List<String> factorId;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    /**
     * The sum to pay for all the listed invoices.
     */
    @SerializedName("cost")
    @Expose
    private int cost;

    /**
     * Stored by reference. Serialization sends the list's contents as they are at that time.
     */
    public void setFactorId(List<String> factorId) {
        this.factorId = factorId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Not summed here. The caller computes the total for the ids in factorId.
     */
    public void setCost(int cost) {
        this.cost = cost;
    }
}
