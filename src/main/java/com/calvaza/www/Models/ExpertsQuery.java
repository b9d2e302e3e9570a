/*
 * Gson binding wrapper: the JSON object under the key "experts" is deserialized into an
 * ExpertsQueryResponse and exposed through a getter and setter.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExpertsQuery {
    @SerializedName("experts")
    @Expose
    private ExpertsQueryResponse expertsQueryResponse;

    public ExpertsQueryResponse getExpertsQueryResponse() {
        return expertsQueryResponse;
    }

    public void setExpertsQueryResponse(ExpertsQueryResponse expertsQueryResponse) {
        this.expertsQueryResponse = expertsQueryResponse;
    }
}
