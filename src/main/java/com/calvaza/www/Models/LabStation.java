package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One soil sampling station of a LabRequest: its point, given both in degrees and in UTM, and
 * the samples taken there. Unlike Checklist.Plot.Stations, the coordinates are numbers.
 */
public class LabStation {
    /**
     * Null until a sampling point is recorded; callers test latitude for null to know that.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;

    /**
     * The degree and UTM values are set by separate setters. Nothing here keeps them in step with
     * each other.
     */
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    @SerializedName("easting")
    @Expose
    private Double easting;

    @SerializedName("northing")
    @Expose
    private Double northing;

    @SerializedName("zone")
    @Expose
    private String zone;

    @SerializedName("zoneLetter")
    @Expose
    private String zoneLetter;

    /**
     * Callers add to and remove from this list in place, so it must be mutable.
     */
    @SerializedName("samples")
    @Expose
    private List<LabSample> samples;

    /**
     * Whether the user has saved the station. It is serialized too, so an incomplete request
     * restored from the database keeps it.
     */
    @SerializedName("saved")
    @Expose
    private boolean saved;

    public Double getLatitude() {
        return latitude;
    }

    /**
     * A non-null latitude is what marks the point as recorded, so set it together with longitude.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setEasting(Double easting) {
        this.easting = easting;
    }

    public void setNorthing(Double northing) {
        this.northing = northing;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneLetter(String zoneLetter) {
        this.zoneLetter = zoneLetter;
    }

    public List<LabSample> getSamples() {
        return samples;
    }

    /**
     * Pass a mutable list such as an ArrayList, because callers edit it in place.
     */
    public void setSamples(List<LabSample> samples) {
        this.samples = samples;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * The coordinate setters never reset this flag, so moving the point after saving leaves saved
     * true.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
