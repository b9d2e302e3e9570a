/*
 * Pairs a list of checklist plots with a list of their stations so both can be handed on together.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlotsAndStations {
    @SerializedName("plotsList")
    @Expose
    private List<Checklist.Plot> plotsList;
    @SerializedName("stationsList")
    @Expose
    private List<Checklist.Plot.Stations> stationsList;

    /**
     * Stores both lists as passed without copying; with no setters they are fixed after
     * construction, though their contents stay mutable.
     */
    public PlotsAndStations(List<Checklist.Plot> plotsList,List<Checklist.Plot.Stations> stationsList){
        this.plotsList = plotsList;
        this.stationsList = stationsList;
    }

    public List<Checklist.Plot> getPlotsList() {
        return plotsList;
    }

    public List<Checklist.Plot.Stations> getStationsList() {
        return stationsList;
    }
}
