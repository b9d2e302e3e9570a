/*
 * Gson wrapper that holds a list of VisitStatus entries for several visits.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitsStatus {

    /**
     * The JSON key is visitRequest, not visitStatuses. If that key is missing, the list is null.
     */
    @Expose
    @SerializedName("visitRequest")
    private List<VisitStatus> visitStatuses ;

    public List<VisitStatus> getVisitStatuses() {
        return visitStatuses;
    }

    public void setVisitStatuses(List<VisitStatus> visitStatuses) {
        this.visitStatuses = visitStatuses;
    }
}
