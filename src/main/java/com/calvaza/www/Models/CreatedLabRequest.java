/*
 * Holds a lab request as read from JSON: an id, category and type as static-field objects, the
 * samples list, a sampling time string, an experiment code, three integer cost parts, and the
 * linked farm, invoice and farmer objects. Every member is a plain getter or setter, so nothing
 * here combines the costs, parses samplingAt or checks that the linked objects are present.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreatedLabRequest {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * category and type share one nested type, so both are read from JSON objects of the same
     * shape, not from plain strings.
     */
    @SerializedName("category")
    @Expose
    private FarmersStaticFields.StaticFields.StaticField category;

    @SerializedName("type")
    @Expose
    private FarmersStaticFields.StaticFields.StaticField type;

    @SerializedName("samples")
    @Expose
    private List<LabSample> samples;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here, so its format depends on
     * the sender.
     */
    @SerializedName("samplingAt")
    @Expose
    private String samplingAt;

    @SerializedName("experimentCode")
    @Expose
    private String experimentCode;

    /**
     * The three costs are separate ints with no total field; a caller adding 1000 + 2500 + 500
     * gets 4000, and a missing key reads as 0 rather than failing.
     */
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
     * The field is named farm with type Field; a missing farm key leaves it null.
     */
    @SerializedName("farm")
    @Expose
    private Field farm;

    @SerializedName("invoice")
    @Expose
    private Invoice invoice;

    @SerializedName("farmer")
    @Expose
    private Farmer farmer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FarmersStaticFields.StaticFields.StaticField getCategory() {
        return category;
    }

    public void setCategory(FarmersStaticFields.StaticFields.StaticField category) {
        this.category = category;
    }

    public FarmersStaticFields.StaticFields.StaticField getType() {
        return type;
    }

    public void setType(FarmersStaticFields.StaticFields.StaticField type) {
        this.type = type;
    }

    public List<LabSample> getSamples() {
        return samples;
    }

    public void setSamples(List<LabSample> samples) {
        this.samples = samples;
    }

    public String getSamplingAt() {
        return samplingAt;
    }

    public void setSamplingAt(String samplingAt) {
        this.samplingAt = samplingAt;
    }

    public String getExperimentCode() {
        return experimentCode;
    }

    public void setExperimentCode(String experimentCode) {
        this.experimentCode = experimentCode;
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

    public Field getFarm() {
        return farm;
    }

    public void setFarm(Field farm) {
        this.farm = farm;
    }

    public Farmer getFarmer() {
        return farmer;
    }

    public void setFarmer(Farmer farmer) {
        this.farmer = farmer;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }
}
