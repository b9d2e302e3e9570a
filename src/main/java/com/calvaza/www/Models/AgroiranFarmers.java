package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the farmers list (result.data of GET farmers), whose list of Farmer is under the
 * farmers key.
 */
public class AgroiranFarmers {
    @SerializedName("farmers")
    @Expose
    private List<Farmer> agroIranFarmers;

    /**
     * Null when the farmers key is missing from the response.
     */
    public List<Farmer> getAgroIranFarmers() {
        return agroIranFarmers;
    }
}
