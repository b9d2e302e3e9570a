/*
 * Gson fills the six string lists of this holder, each under the JSON key in its annotation, and
 * the setters let a caller build one in code instead. Every getter and setter passes the list
 * reference straight through.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The values the fertilizer list can be filtered by, one list per property. As a filter, a null
 * list means no filter on that property.
 */
public class FertilizerFilterFields {
    @SerializedName("source")
    @Expose
    private List<String> source;

    @SerializedName("type")
    @Expose
    private List<String> type;

    @SerializedName("form")
    @Expose
    private List<String> form;

    @SerializedName("producer")
    @Expose
    private List<String> producer;

    @SerializedName("functionType")
    @Expose
    private List<String> functionType;

    @SerializedName("brand")
    @Expose
    private List<String> brand;

    /**
     * Returns the stored reference. It is null when the key was absent from the JSON or the list
     * was never set.
     */
    public List<String> getSource() {
        return source;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setSource(List<String> source) {
        this.source = source;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public List<String> getForm() {
        return form;
    }

    public void setForm(List<String> form) {
        this.form = form;
    }

    public List<String> getProducer() {
        return producer;
    }

    public void setProducer(List<String> producer) {
        this.producer = producer;
    }

    public List<String> getFunctionType() {
        return functionType;
    }

    public void setFunctionType(List<String> functionType) {
        this.functionType = functionType;
    }

    public List<String> getBrand() {
        return brand;
    }

    public void setBrand(List<String> brand) {
        this.brand = brand;
    }
}
