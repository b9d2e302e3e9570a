/*
 * Builds a payment request body from invoice ids, a description, contact details and a return
 * address.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {
    @SerializedName("invoicesId")
    @Expose
    private String[] invoicesId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("returnTo")
    @Expose
    private String returnTo;

    /**
     * The only way to set the fields, since there are no setters or getters; the invoicesId array
     * is kept by reference, so later changes to it show up here.
     */
    public Payment(String[] invoicesId,String description,String phoneNumber,String email,String returnTo){
        this.invoicesId = invoicesId;
        this.description = description;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.returnTo = returnTo;
    }
}
