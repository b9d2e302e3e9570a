package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * result.data of a role switch that still needs a one-time code: the number the code was sent
 * to. It is null when the key is missing.
 */
public class PhoneNumber {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    /**
     * Null when the server sent no phoneNumber key.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
