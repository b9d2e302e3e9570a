package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of auth/users/{userId}/switch-role. It is the SwitchRole body built with setters,
 * plus the one-time code the second step of the switch sends.
 */
public class Identity extends SwitchRole {
    @SerializedName("otp")
    @Expose
    private String otp;

    /**
     * Set only for the second step; while it is null, Gson leaves the key out.
     */
    public void setOtp(String otp) {
        this.otp = otp;
    }
}
