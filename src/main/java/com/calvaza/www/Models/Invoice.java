package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An invoice of a lab request. Only its id is read, to ask for payment.
 */
public class Invoice {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Null when the response lacks the id key.
     */
    public String getId() {
        return id;
    }
}
