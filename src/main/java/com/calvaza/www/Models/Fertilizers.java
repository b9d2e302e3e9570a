package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of Fertilizer is under the fertilizers key. Gson fills it
 * with an ArrayList, which callers clear and refill in place.
 */
public class Fertilizers {
    @SerializedName("fertilizers")
    @Expose
    private List<Fertilizer> fertilizers;

    /**
     * Returns the held list itself, so clearing or refilling it changes this wrapper. It is null
     * when the key is missing.
     */
    public List<Fertilizer> getFertilizers() {
        return fertilizers;
    }
}
