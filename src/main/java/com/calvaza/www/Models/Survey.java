/*
 * Gson-mapped survey record. It links an expert code and a visit code to a numeric rating and a
 * free-text description, and has an id of its own.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Survey {

    /**
     * This is a String, so an absent id stays null rather than becoming a default value.
     */
    @Expose
    @SerializedName("id")
    private String id ;

    /**
     * Stored as a float, so ratings such as 4.5 keep their fraction. A missing expertRate key
     * leaves it at 0.0.
     */
    @Expose
    @SerializedName("expertRate")
    private float expertRate;

    @Expose
    @SerializedName("expertCode")
    private String expertCode;

    @Expose
    @SerializedName("visitCode")
    private String visitCode;

    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getExpertRate() {
        return expertRate;
    }

    public void setExpertRate(float expertRate) {
        this.expertRate = expertRate;
    }

    public String getExpertCode() {
        return expertCode;
    }

    public void setExpertCode(String expertCode) {
        this.expertCode = expertCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVisitCode() {
        return visitCode;
    }

    public void setVisitCode(String visitCode) {
        this.visitCode = visitCode;
    }
}
