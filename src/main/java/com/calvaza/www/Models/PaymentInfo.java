/*
 * Holds the payment gateway address returned in JSON under paymentGatewayURL, readable and
 * replaceable through its getter and setter.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {
    @SerializedName("paymentGatewayURL")
    @Expose
    private String paymentGatewayURL;

    public String getPaymentGatewayURL() {
        return paymentGatewayURL;
    }

    public void setPaymentGatewayURL(String paymentGatewayURL) {
        this.paymentGatewayURL = paymentGatewayURL;
    }
}
