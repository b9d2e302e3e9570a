/*
 * Gson builds a tree from the response: the outer object holds one Profile, and a Profile may hold
 * an AnotherRole and a list of Slide. Only getters are declared, so every value comes from the
 * parsed JSON and is fixed after parsing. Absent keys leave the String, list and object fields
 * null, so callers check each result before using it. The nested classes are static, so Gson can
 * create them without an outer instance.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * result.data of login, role lookup and role switch: the signed-in user's profile. profile is
 * null when the key is missing.
 */
public class SignupResponse {
    @SerializedName("profile")
    @Expose
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

    /**
     * The user as the server knows them. role is "FARMER" for farmers and status is "DRAFT"
     * until the profile is completed.
     */
    public static class Profile {
        @SerializedName("uid")
        @Expose
        private String uid;

        @SerializedName("firstName")
        @Expose
        private String firstName;

        @SerializedName("lastName")
        @Expose
        private String lastName;

        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;

        /**
         * The code is held as a String, so any leading zeros in the JSON value are kept, which an
         * int field would drop.
         */
        @SerializedName("nationalCode")
        @Expose
        private String nationalCode;

        /**
         * The role is the raw string from the JSON and nothing here normalizes it. Comparisons
         * against it must match it exactly, including case.
         */
        @SerializedName("role")
        @Expose
        private String role;

        @SerializedName("status")
        @Expose
        private String status;

        /**
         * The URL is stored exactly as received; this class does not check it or join it to any
         * base address.
         */
        @SerializedName("avatarUrl")
        @Expose
        private String avatarUrl;

        @SerializedName("farmerCode")
        @Expose
        private String farmerCode;

        @SerializedName("expertCode")
        @Expose
        private String expertCode;

        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("province")
        @Expose
        private String province;

        @SerializedName("city")
        @Expose
        private String city;

        @SerializedName("zone")
        @Expose
        private String zone;

        @SerializedName("birthDate")
        @Expose
        private String birthDate;

        /**
         * When the key is missing, this list is null rather than empty, so a size check alone
         * fails on it.
         */
        @SerializedName("slides")
        @Expose
        private List<Slide> slides;

        /**
         * The user's other role, if they have one; null otherwise.
         */
        @SerializedName("anotherRole")
        @Expose
        private AnotherRole anotherRole;

        public String getUid() {
            return uid;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getNationalCode() {
            return nationalCode;
        }

        public String getRole() {
            return role;
        }

        public String getStatus() {
            return status;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getFarmerCode() {
            return farmerCode;
        }

        public String getExpertCode() {
            return expertCode;
        }

        public String getUsername() {
            return username;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getZone() {
            return zone;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public List<Slide> getSlides() {
            return slides;
        }

        public AnotherRole getAnotherRole() {
            return anotherRole;
        }
    }

    /**
     * The codes and avatar of the role the user can switch to.
     */
    public static class AnotherRole {
        @SerializedName("avatarUrl")
        @Expose
        private String avatarUrl;

        /**
         * Both codes are declared, and each is filled only if its key is in the JSON; a code whose
         * key is absent stays null.
         */
        @SerializedName("expertCode")
        @Expose
        private String expertCode;

        @SerializedName("farmerCode")
        @Expose
        private String farmerCode;

        /**
         * This status is separate from Profile.status, so the other role's status can differ from
         * the current role's.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getExpertCode() {
            return expertCode;
        }

        public String getFarmerCode() {
            return farmerCode;
        }

        public String getStatus() {
            return status;
        }
    }
}
