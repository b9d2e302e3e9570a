/*
 * Reads the experimentsParameters JSON key, spelled with an s unlike the field, into a list of
 * ExperimentParameter; an absent key leaves null.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExperimentParameters {
    @SerializedName("experimentsParameters")
    @Expose
    private List<ExperimentParameter> experimentParameters;

    public List<ExperimentParameter> getExperimentParameters() {
        return experimentParameters;
    }
}
