package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parameter a lab experiment can measure, as listed in ExperimentParameters.
 */
public class ExperimentParameter {
    /**
     * A string, since it goes into LabRequest.parametersIds.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Id of the EXPERIMENT_KINDS static field the parameter is grouped under.
     */
    @SerializedName("kindId")
    @Expose
    private int kindId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("persianName")
    @Expose
    private String persianName;

    /**
     * "ACTIVE" when the parameter can be picked.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    /**
     * An int, so a missing kindId reads as 0.
     */
    public int getKindId() {
        return kindId;
    }

    public String getName() {
        return name;
    }

    public String getPersianName() {
        return persianName;
    }

    /**
     * Compare as "ACTIVE".equals(getStatus()), because the value is null when the key is missing.
     */
    public String getStatus() {
        return status;
    }
}
