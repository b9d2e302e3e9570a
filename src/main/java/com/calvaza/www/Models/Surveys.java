package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of Survey is under the surveys key.
 */
public class Surveys {
    @SerializedName("surveys")
    @Expose
    private List<Survey> surveys;

    /**
     * Null when the response has no surveys key.
     */
    public List<Survey> getSurveys() {
        return surveys;
    }
}
