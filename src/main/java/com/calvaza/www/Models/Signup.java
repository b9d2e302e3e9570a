package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of auth/login. The phone number alone asks for a one-time code; the phone number
 * with the code logs in. It is only built and then serialized.
 */
public class Signup {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    /**
     * Left null when only a code is requested, so Gson leaves the key out.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    /**
     * For the first request, which asks for a code. No otp key is sent.
     */
    public Signup(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * For the second request: both keys are sent to log in.
     */
    public Signup(String phoneNumber, String otp) {
        this.phoneNumber = phoneNumber;
        this.otp = otp;
    }
}
