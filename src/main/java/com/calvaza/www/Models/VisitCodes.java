/*
 * Wraps the JSON array under visitCodes as a list of code strings. If the key is absent, the list
 * is null.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitCodes {

    @Expose
    @SerializedName("visitCodes")
    private List<String> visitCodes;

    public List<String> getVisitCodes() {
        return visitCodes;
    }

    public void setVisitCodes(List<String> visitCodes) {
        this.visitCodes = visitCodes;
    }
}
