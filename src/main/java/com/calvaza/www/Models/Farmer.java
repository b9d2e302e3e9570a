/*
 * Gson model of a farmer that is both parsed and sent. Where the farmer lives comes in as province
 * and city names but goes out as provinceId and cityId, which have setters and no getters.
 * nationalCode likewise can only be set, while status and jobFields can only be read, so they are
 * filled solely from parsed JSON. Every field is a String or a list, so a missing key leaves it
 * null.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A farmer as the server sends it (inside GuestData, LabRequest, VisitMission and the farmers
 * list) and the request body of PUT farmers/{farmerId}. Keys left null are not sent.
 */
public class Farmer {
    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("farmerCode")
    @Expose
    private String farmerCode;

    /**
     * No getter: the value is set for the outgoing body and never read back through this class.
     */
    @SerializedName("nationalCode")
    @Expose
    private String nationalCode;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("avatarUrl")
    @Expose
    private String avatarUrl;

    /**
     * Province and city names, as received.
     */
    @SerializedName("province")
    @Expose
    private String province;

    @SerializedName("city")
    @Expose
    private String city;

    /**
     * Province and city ids, sent when a draft farmer is updated. They travel as strings.
     */
    @SerializedName("provinceId")
    @Expose
    private String provinceId;

    @SerializedName("cityId")
    @Expose
    private String cityId;

    /**
     * "PENDING" while the farmer's registration waits for approval.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The getter hands out this list itself, so a caller that edits it changes the farmer; it is
     * null when the key is absent.
     */
    @SerializedName("jobFields")
    @Expose
    private List<String> jobFields;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Takes the id as text; pass String.valueOf of a numeric id, so 12 becomes "12" in the body.
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Calling "PENDING".equals(getStatus()) avoids a NullPointerException when the key was
     * missing.
     */
    public String getStatus() {
        return status;
    }

    public List<String> getJobFields() {
        return jobFields;
    }
}
