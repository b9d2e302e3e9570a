package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The invoice generated for one requested visit, as listed in GeneratedFactors. It is also
 * stored as JSON in SharedPrefManager.
 */
public class GeneratedFactor {
    @SerializedName("visitCode")
    @Expose
    private String visitCode;

    /**
     * Read as an int, so the server must send a whole number here.
     */
    @SerializedName("cost")
    @Expose
    private int cost;

    /**
     * True while the invoice is to be paid through the gateway; false when it is paid in cash.
     */
    @SerializedName("pending")
    @Expose
    private boolean pending;

    public String getVisitCode() {
        return visitCode;
    }

    public int getCost() {
        return cost;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Changes only this object. The JSON in SharedPrefManager keeps the old value until it is
     * written again.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
