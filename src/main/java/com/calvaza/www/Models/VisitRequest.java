/*
 * Builds an outgoing visit request: the applicant's full name and phone number plus a list of
 * Visit entries. Neither class has getters or setters, so every value is fixed by its constructor
 * and written by Gson under its own field name.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitRequest {

    /**
     * Keeps the given list reference as is. Entries added to that list later still appear when the
     * request is serialized.
     */
    public VisitRequest(String applicantFullName, String applicantPhoneNumber, List<Visit> visits) {
        this.applicantFullName = applicantFullName;
        this.applicantPhoneNumber = applicantPhoneNumber;
        this.visits = visits;
    }

    @Expose
    @SerializedName("visits")
    private List<Visit> visits;

    @Expose
    @SerializedName("applicantFullName")
    private String applicantFullName;

    @Expose
    @SerializedName("applicantPhoneNumber")
    private String applicantPhoneNumber;

    /**
     * A static nested class, so a Visit can be built without an outer VisitRequest. All six values
     * are set in its constructor, and every one of them is a primitive that is always written.
     */
    public static class Visit {
        public Visit(int pid, int provinceId, int cityId, int area, int distance, boolean expertTransportResponsibility) {
            this.pid = pid;
            this.provinceId = provinceId;
            this.cityId = cityId;
            // area and distance are ints, so any fractional value has to be rounded before it is
            // passed in.
            this.area = area;
            this.distance = distance;
            this.expertTransportResponsibility = expertTransportResponsibility;
        }

        @Expose
        @SerializedName("pid")
        private int pid;
        @Expose
        @SerializedName("provinceId")
        private int provinceId;

        @Expose
        @SerializedName("cityId")
        private int cityId;
        @Expose
        @SerializedName("area")
        private int area;
        @Expose
        @SerializedName("distance")
        private int distance;
        @Expose
        @SerializedName("expertTransportResponsibility")
        private boolean expertTransportResponsibility;
    }
}
