package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One soil sample of a LabStation. The app gives it a local uid and a depth; the server adds the
 * sample code.
 */
public class LabSample {
    /**
     * Chosen locally, so it identifies the sample before the server assigns a sampleCode.
     */
    @SerializedName("uid")
    @Expose
    private String uid;

    /**
     * Id of an EXPERIMENT_SAMPLING_DEPTH static field; ids are 1-based.
     */
    @SerializedName("samplingDepthId")
    @Expose
    private int samplingDepthId;

    /**
     * Null until the server has assigned it.
     */
    @SerializedName("sampleCode")
    @Expose
    private String sampleCode;

    /**
     * sampleCode has no setter and starts null, so only deserialized copies carry it.
     */
    public LabSample(String uid, int samplingDepthId) {
        this.uid = uid;
        this.samplingDepthId = samplingDepthId;
    }

    public int getSamplingDepthId() {
        return samplingDepthId;
    }

    /**
     * Replaces the depth in place. uid is unchanged, so it stays the same sample.
     */
    public void setSamplingDepthId(int samplingDepthId) {
        this.samplingDepthId = samplingDepthId;
    }

    public String getSampleCode() {
        return sampleCode;
    }
}
