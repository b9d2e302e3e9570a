package com.calvaza.www.Models;

/**
 * Row of the Room table labRequests: a lab request the user has not submitted yet, kept as the
 * Gson JSON of its LabRequest. IncompleteLabRequestDao_Impl maps uid to the column "uid" and
 * labRequest to "lab_request".
 */
public class IncompleteLabRequest {
    /**
     * Null for a row not inserted yet; the database then assigns it.
     */
    private Long uid;
    /**
     * The whole LabRequest as one JSON string. Renaming a key in LabRequest therefore affects rows
     * already saved.
     */
    private String labRequest;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getLabRequest() {
        return labRequest;
    }

    public void setLabRequest(String labRequest) {
        this.labRequest = labRequest;
    }
}
