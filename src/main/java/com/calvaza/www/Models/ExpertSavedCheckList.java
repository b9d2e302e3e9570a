/*
 * Holds one checklist an expert has saved, with farm, farmer, product and visit details plus the
 * checklist content and free-text notes, as a mutable object with getters and setters only. Fields
 * start at Java defaults (0, false, null) and no setter validates input. The send and paid states
 * are separate booleans that callers flip; nothing here changes them as a side effect. The
 * checklist and visit date stay raw strings, so their format is decided by the code that fills and
 * reads them.
 */
package com.calvaza.www.Models;

public class ExpertSavedCheckList {
    /**
     * Integer identifiers that read 0 until set; the class does not check that they are unique or
     * positive.
     */
    private int uid,pid;

    private boolean offlineVisit;
    /**
     * Farm and farmer descriptors stored as opaque strings; null is allowed and returned as is.
     */
    private String farmId,farmerId, farmerLastName,farmerFirstName, farmerCode,farmCity,productPersianName;
    private String extraDescriptionText;
    /**
     * visitDate is a plain string with no parsing or format check, so sorting by it works only as
     * well as its text format allows.
     */
    private String visitCode,visitId,filesFolderName,visitDate;
    private String type;
    /**
     * Checklist content is kept as one string and never parsed or validated here, so malformed
     * content is only noticed by whoever decodes it.
     */
    private String checklistJson;
    /**
     * Both flags start false. The getters are isSend and isPaid, and the setters are setSend and
     * setPaid without the prefix.
     */
    private boolean isSend,isPaid;
    /**
     * Single-precision area, so decimal values are stored approximately.
     */
    private float farmArea;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public float getFarmArea() {
        return farmArea;
    }

    public void setFarmArea(float farmArea) {
        this.farmArea = farmArea;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }

    public String getFarmerFirstName() {
        return farmerFirstName;
    }

    public void setFarmerFirstName(String farmerFirstName) {
        this.farmerFirstName = farmerFirstName;
    }

    public String getFarmerLastName() {
        return farmerLastName;
    }

    public void setFarmerLastName(String farmerLastName) {
        this.farmerLastName = farmerLastName;
    }

    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public String getFarmCity() {
        return farmCity;
    }

    public void setFarmCity(String farmCity) {
        this.farmCity = farmCity;
    }

    public String getProductPersianName() {
        return productPersianName;
    }

    public void setProductPersianName(String productPersianName) {
        this.productPersianName = productPersianName;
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

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public boolean isOfflineVisit() {
        return offlineVisit;
    }

    public void setOfflineVisit(boolean offlineVisit) {
        this.offlineVisit = offlineVisit;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getExtraDescriptionText() {
        return extraDescriptionText;
    }

    public void setExtraDescriptionText(String extraDescriptionText) {
        this.extraDescriptionText = extraDescriptionText;
    }

    /**
     * Returns only the last value given to setSend; it is false for a newly built object.
     */
    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
