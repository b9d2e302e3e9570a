package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A farmer referred to the user. The fields keep the snake_case names of their JSON keys, so
 * the getters do too.
 */
public class Referral {
    /**
     * SerializedName fixes the JSON keys, so renaming these fields would not change the wire
     * format.
     */
    @SerializedName("first_and_last_name")
    @Expose
    private String first_and_last_name;

    @SerializedName("home_village_city")
    @Expose
    private String home_village_city;

    @SerializedName("phone_number")
    @Expose
    private String phone_number;

    /**
     * "yyyy-MM-dd'T'HH:mm:ss".
     */
    @SerializedName("expireAt")
    @Expose
    private String expireAt;

    public String getFirst_and_last_name() {
        return first_and_last_name;
    }

    public String getHome_village_city() {
        return home_village_city;
    }

    public String getPhone_number() {
        return phone_number;
    }

    /**
     * Parse it with the pattern above. It carries no time zone, so it is read in the parser's
     * zone.
     */
    public String getExpireAt() {
        return expireAt;
    }
}
