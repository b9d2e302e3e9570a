package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The visit request form as filled in: the applicant and one VisitRequest per farm row. Unlike
 * the VisitRequest body, each row keeps the province and city names picked in the spinners and a
 * fractional area.
 */
public class VisitRequests {
    /**
     * fullName and phoneNumber have setters but no getters, so only Gson reads them when the form
     * is serialized.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    /**
     * Null until the form has been validated once.
     */
    @SerializedName("visitRequests")
    @Expose
    private List<VisitRequest> visitRequests;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<VisitRequest> getVisitRequests() {
        return visitRequests;
    }

    /**
     * Keeps the caller's list as given. It is not copied, so later changes to that list show here.
     */
    public void setVisitRequests(List<VisitRequest> visitRequests) {
        this.visitRequests = visitRequests;
    }

    /**
     * One farm row of the form.
     */
    public static class VisitRequest {
        @SerializedName("pid")
        @Expose
        private int pid;

        @SerializedName("province")
        @Expose
        private String province;

        @SerializedName("city")
        @Expose
        private String city;

        /**
         * Distance to the nearest town, in kilometres.
         */
        @SerializedName("distance")
        @Expose
        private int distance;

        /**
         * In hectares.
         */
        @SerializedName("area")
        @Expose
        private float area;

        /**
         * True unless the applicant ticked that there is no transportation cost.
         */
        @SerializedName("transportationCost")
        @Expose
        private boolean transportationCost;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Whole kilometres only: the int field cannot hold a fraction.
         */
        public void setDistance(int distance) {
            this.distance = distance;
        }

        /**
         * A fractional area such as 2.5 is kept. A float holds about seven significant digits, so
         * very large areas lose their last decimals.
         */
        public void setArea(float area) {
            this.area = area;
        }

        /**
         * A new row reads false, which means no transportation cost, until this is called. Call it
         * for every row.
         */
        public void setTransportationCost(boolean transportationCost) {
            this.transportationCost = transportationCost;
        }
    }
}
