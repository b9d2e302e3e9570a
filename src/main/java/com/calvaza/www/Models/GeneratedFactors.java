/*
 * Gson wrapper that maps the "factors" JSON array to a List of GeneratedFactor. It has a getter
 * and setter, and the list stays null when the key is absent.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneratedFactors {
    @SerializedName("factors")
    @Expose
    private List<GeneratedFactor> generatedFactorList;

    public List<GeneratedFactor> getGeneratedFactorList() {
        return generatedFactorList;
    }

    public void setGeneratedFactorList(List<GeneratedFactor> generatedFactorList) {
        this.generatedFactorList = generatedFactorList;
    }
}
