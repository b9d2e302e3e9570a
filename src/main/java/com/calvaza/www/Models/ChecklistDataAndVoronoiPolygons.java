/*
 * Pairs a ChecklistData with a voronoiPolygons string under two JSON keys. The polygons stay raw
 * text and are not parsed here, so any structure inside is up to whoever reads the string.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistDataAndVoronoiPolygons {
    @SerializedName("checklistData")
    @Expose
    private ChecklistData checklistData = null;

    @SerializedName("voronoiPolygons")
    @Expose
    private String voronoiPolygons = null;

    public ChecklistDataAndVoronoiPolygons(ChecklistData checklistData, String voronoiPolygons) {
        this.checklistData = checklistData;
        this.voronoiPolygons = voronoiPolygons;
    }

    public ChecklistData getChecklistData() {
        return checklistData;
    }

    public String getVoronoiPolygons() {
        return voronoiPolygons;
    }
}
