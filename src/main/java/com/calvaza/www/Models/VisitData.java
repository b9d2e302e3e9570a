/*
 * Read-only Gson wrapper that turns the visits array into VisitRequestResponse entries. With no
 * setter, Gson fills the field by reflection.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitData {

    @Expose
    @SerializedName("visits")
    private List<VisitRequestResponse> visits;

    public List<VisitRequestResponse> getVisits() {
        return visits;
    }
}
