/*
 * Gson-mapped visit mission. It ties a mission id and a visit code to a farm id, a nested farmer
 * and a nested farm record.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitMission {

    @Expose
    @SerializedName("farmId")
    private String farmId ;

    @Expose
    @SerializedName("farmer")
    private Farmer farmer ;

    /**
     * The JSON key farm maps to the Field type. The separate farmId string is kept alongside it,
     * so the id can be read without the nested object.
     */
    @Expose
    @SerializedName("farm")
    private Field farm ;

    @Expose
    @SerializedName("id")
    private String id ;

    @Expose
    @SerializedName("visitCode")
    private String visitCode ;

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public Field getFarm() {
        return farm;
    }

    public void setFarm(Field farm) {
        this.farm = farm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }

    public Farmer getFarmer() {
        return farmer;
    }

    public void setFarmer(Farmer farmer) {
        this.farmer = farmer;
    }
}
