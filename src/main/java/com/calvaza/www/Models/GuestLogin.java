package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of auth/guest-login. The first call carries only the phone number; the second
 * adds the one-time code. The response data is a GuestData.
 */
public class GuestLogin {
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("otp")
    @Expose
    private String otp;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Leave it unset for the first call. Gson leaves a null otp out of the JSON by default.
     */
    public void setOtp(String otp) {
        this.otp = otp;
    }
}
