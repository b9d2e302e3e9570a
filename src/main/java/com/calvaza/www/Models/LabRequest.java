/*
 * Carries one lab test request as exchanged in JSON: its identifiers, farm, sampling stations,
 * chosen parameters, expert and farmer, invoices and four cost figures. Each field is mapped by
 * its annotated key and read or replaced through a matching getter and setter; no method computes
 * or checks anything.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LabRequest {
    /**
     * A nullable Long, kept apart from the String id below; it stays null when the JSON lacks the
     * key.
     */
    @SerializedName("uid")
    @Expose
    private Long uid;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("experimentCode")
    @Expose
    private String experimentCode;
    /**
     * Primitive ints such as this one read as 0 when the key is absent, so 0 cannot be told apart
     * from missing.
     */
    @SerializedName("typeId")
    @Expose
    private int typeId;
    /**
     * farmId and the nested farm object are kept independently; setting one does not update the
     * other.
     */
    @SerializedName("farmId")
    @Expose
    private String farmId;
    /**
     * Starts as an empty Field, so a new request, or one parsed without a farm key, returns a
     * non-null farm unless setFarm is given null.
     */
    @SerializedName("farm")
    @Expose
    private Field farm = new Field();
    /**
     * Unlike farm and parametersIds, this list and invoices start null and stay null unless set or
     * present in the JSON.
     */
    @SerializedName("stations")
    @Expose
    private List<LabStation> stations;
    @SerializedName("expertId")
    @Expose
    private String expertId;
    @SerializedName("categoryId")
    @Expose
    private int categoryId;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    /**
     * Starts as an empty ArrayList, so callers can add parameter ids straight away without a null
     * check.
     */
    @SerializedName("parametersIds")
    @Expose
    private List<String> parametersIds = new ArrayList<>();
    /**
     * Kept as raw text; no date format is parsed or enforced here.
     */
    @SerializedName("samplingAt")
    @Expose
    private String samplingAt;
    @SerializedName("invoices")
    @Expose
    private List<Invoice> invoices;
    @SerializedName("farmer")
    @Expose
    private Farmer farmer;
    @SerializedName("expert")
    @Expose
    private Expert expert;
    @SerializedName("serviceCost")
    @Expose
    private int serviceCost;
    @SerializedName("parametersCost")
    @Expose
    private int parametersCost;
    @SerializedName("drawingParametersMapCost")
    @Expose
    private int drawingParametersMapCost;
    /**
     * Stored as given, not summed here from serviceCost, parametersCost and
     * drawingParametersMapCost, so whoever changes one of those must set the total too; on a new
     * request, setting costs of 100, 50 and 20 leaves totalCost at 0 until setTotalCost(170) is
     * called.
     */
    @SerializedName("totalCost")
    @Expose
    private int totalCost;
    @SerializedName("location")
    @Expose
    private String location;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExperimentCode() {
        return experimentCode;
    }

    public void setExperimentCode(String experimentCode) {
        this.experimentCode = experimentCode;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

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

    public List<LabStation> getStations() {
        return stations;
    }

    public void setStations(List<LabStation> stations) {
        this.stations = stations;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the stored list itself, so adding to it changes this request's parameters directly.
     */
    public List<String> getParametersIds() {
        return parametersIds;
    }

    public void setParametersIds(List<String> parametersIds) {
        this.parametersIds = parametersIds;
    }

    public String getSamplingAt() {
        return samplingAt;
    }

    public void setSamplingAt(String samplingAt) {
        this.samplingAt = samplingAt;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<Invoice> invoices) {
        this.invoices = invoices;
    }

    public Farmer getFarmer() {
        return farmer;
    }

    public void setFarmer(Farmer farmer) {
        this.farmer = farmer;
    }

    public Expert getExpert() {
        return expert;
    }

    public void setExpert(Expert expert) {
        this.expert = expert;
    }

    public int getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(int serviceCost) {
        this.serviceCost = serviceCost;
    }

    public int getParametersCost() {
        return parametersCost;
    }

    public void setParametersCost(int parametersCost) {
        this.parametersCost = parametersCost;
    }

    public int getDrawingParametersMapCost() {
        return drawingParametersMapCost;
    }

    public void setDrawingParametersMapCost(int drawingParametersMapCost) {
        this.drawingParametersMapCost = drawingParametersMapCost;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
