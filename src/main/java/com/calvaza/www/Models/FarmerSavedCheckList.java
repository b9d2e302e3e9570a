/*
 * Holds one checklist a farmer has saved: display text, visit details, the checklist content
 * string, a folder name and a sent flag. It is a mutable object with no logic. Fields keep Java
 * defaults until set, so the area reads 0.0 and the sent flag false. Nothing is parsed or
 * validated, and the checklist string is returned exactly as stored.
 */
package com.calvaza.www.Models;

public class FarmerSavedCheckList {
    private int uid;
    /**
     * Display and identifier texts kept as raw strings; null and empty values are accepted without
     * checks.
     */
    private String farmerName,farmVillageCity, checklistFarsiName,visitDate,checklistJson,filesFolderName,visitCode;
    /**
     * Starts false. The getter is isSend and the setter is setSend, dropping the field's prefix.
     */
    private boolean isSend;
    /**
     * Area is a double here, unlike the float areas in the expert models, so the same value may
     * print with different precision across them.
     */
    private double plotArea;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getFarmVillageCity() {
        return farmVillageCity;
    }

    public void setFarmVillageCity(String farmVillageCity) {
        this.farmVillageCity = farmVillageCity;
    }

    public String getChecklistFarsiName() {
        return checklistFarsiName;
    }

    public void setChecklistFarsiName(String checklistFarsiName) {
        this.checklistFarsiName = checklistFarsiName;
    }

    /**
     * Returns the stored area unchanged, with no unit conversion or rounding.
     */
    public double getPlotArea() {
        return plotArea;
    }

    public void setPlotArea(double plotArea) {
        this.plotArea = plotArea;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getChecklistJson() {
        return checklistJson;
    }

    public void setChecklistJson(String checklistJson) {
        this.checklistJson = checklistJson;
    }

    public String getFilesFolderName() {
        return filesFolderName;
    }

    public void setFilesFolderName(String filesFolderName) {
        this.filesFolderName = filesFolderName;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }
}
