/*
 * Pairs an endpoint string with an int version, both final and set only in the constructor, so an
 * instance never changes after it is built.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistFilesEndPointAndVersion {
    @SerializedName("endpoint")
    @Expose
    private final String endpoint;
    @SerializedName("version")
    @Expose
    private final int version;

    public ChecklistFilesEndPointAndVersion(String endpoint, int version) {
        this.endpoint = endpoint;
        this.version = version;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getVersion() {
        return version;
    }
}
