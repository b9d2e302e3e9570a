/*
 * Read-only Gson result for one visit request: its id, batch id and visit code. With no setters,
 * Gson fills the fields by reflection, and any missing key leaves its field null.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitRequestResponse{

    @Expose
    @SerializedName("visitCode")
    private String visitCode;

    @Expose
    @SerializedName("batchId")
    private String batchId;

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getVisitCode() {
        return visitCode;
    }
}
