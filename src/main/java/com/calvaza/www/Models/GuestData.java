/*
 * Holds the guest sign-in result parsed from JSON: a phone-number validity flag, the matching
 * farmer record and a guest access token, each mapped by its annotated key.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestData {
    /**
     * Stored as a nullable Boolean, so a missing key leaves it null.
     */
    @SerializedName("isValidPhoneNumber")
    @Expose
    private Boolean isValidPhoneNumber;
    @SerializedName("farmer")
    @Expose
    private Farmer farmer;
    @SerializedName("guestAccessToken")
    @Expose
    private String guestAccessToken;

    /**
     * Unboxes the stored Boolean; if it is null this throws NullPointerException rather than
     * returning false.
     */
    public boolean isValidPhoneNumber() {
        return isValidPhoneNumber;
    }

    public void setValidPhoneNumber(boolean validPhoneNumber) {
        isValidPhoneNumber = validPhoneNumber;
    }

    public Farmer getFarmer() {
        return farmer;
    }

    public void setFarmer(Farmer farmer) {
        this.farmer = farmer;
    }

    public String getGuestAccessToken() {
        return guestAccessToken;
    }

    public void setGuestAccessToken(String guestAccessToken) {
        this.guestAccessToken = guestAccessToken;
    }
}
