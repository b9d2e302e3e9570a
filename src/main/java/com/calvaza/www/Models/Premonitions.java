/*
 * Wraps the list of Premonition entries found under the JSON key premonitions; the list is null
 * until set or parsed.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Premonitions {
    @SerializedName("premonitions")
    @Expose
    private List<Premonition> premonitions;

    public List<Premonition> getPremonitions() {
        return premonitions;
    }

    public void setPremonitions(List<Premonition> premonitions) {
        this.premonitions = premonitions;
    }
}
