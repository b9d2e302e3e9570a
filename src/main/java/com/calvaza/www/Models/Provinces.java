package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of Province is under the provinces key.
 */
public class Provinces {
    @SerializedName("provinces")
    @Expose
    private List<Province> provinces;

    /**
     * Null when the response has no provinces key.
     */
    public List<Province> getProvinces() {
        return provinces;
    }
}
