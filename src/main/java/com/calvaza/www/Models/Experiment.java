/*
 * Unwraps JSON whose experiment key holds a LabRequest; with no setter or constructor, only Gson
 * fills it.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Experiment {
    @SerializedName("experiment")
    @Expose
    private LabRequest experiment;

    public LabRequest getExperiment() {
        return experiment;
    }
}
