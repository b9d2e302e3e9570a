package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of City is under the cities key.
 */
public class Cities {
    @SerializedName("cities")
    @Expose
    private List<City> cities;

    /**
     * Null when the cities key is absent. An empty array gives an empty list.
     */
    public List<City> getCities() {
        return cities;
    }
}
