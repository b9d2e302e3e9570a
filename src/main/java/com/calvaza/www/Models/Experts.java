package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for result.data of GET experts, whose list of Expert is under the experts key.
 */
public class Experts {
    @SerializedName("experts")
    @Expose
    private List<Expert> experts;

    /**
     * Null when the experts key is absent. An empty array gives an empty list.
     */
    public List<Expert> getExperts() {
        return experts;
    }
}
