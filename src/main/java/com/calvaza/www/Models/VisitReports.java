package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of VisitReport is under the visitReports key.
 */
public class VisitReports {
    @SerializedName("visitReports")
    @Expose
    private List<VisitReport> visitReports;

    /**
     * Null when the response has no visitReports key, because Gson then leaves the field unset.
     */
    public List<VisitReport> getVisitReports() {
        return visitReports;
    }
}
