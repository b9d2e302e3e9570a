/*
 * Pairs a LabStation with the index it holds in some list, so the two can be passed around as one
 * value.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LabStationAndPosition {
    @SerializedName("labStation")
    @Expose
    private LabStation labStation;
    @SerializedName("stationPosition")
    @Expose
    private int stationPosition;


    /**
     * Both values must be given here; stationPosition is not checked against any list.
     */
    public LabStationAndPosition(LabStation labStation,int stationPosition){
        this.labStation = labStation;
        this.stationPosition = stationPosition;
    }

    public LabStation getLabStation() {
        return labStation;
    }

    public void setLabStation(LabStation labStation) {
        this.labStation = labStation;
    }

    public int getStationPosition() {
        return stationPosition;
    }

    public void setStationPosition(int stationPosition) {
        this.stationPosition = stationPosition;
    }
}
