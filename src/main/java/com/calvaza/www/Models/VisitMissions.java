/*
 * Gson wrapper that reads the visits array into VisitMission objects. Only a getter exists, so
 * Gson fills the field by reflection.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitMissions {


    public List<VisitMission> getVisitMissionList() {
        return visitMissionList;
    }

    @Expose
    @SerializedName("visits")
    private List<VisitMission> visitMissionList ;
}
