package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Outgoing station payload. Coordinates are sent as strings, not numbers. Checklist.Plot.Stations
 * extends it with the UTM position and the station's answers.
 */
public class Station {

    @Expose
    @SerializedName("images")
    private List<String> images;

    @Expose
    @SerializedName("voices")
    private List<String> voices;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    /**
     * Lists are stored as given, not copied, so later changes to them show up in what gets
     * serialized.
     */
    public Station(List<String> images, List<String> voices, String latitude, String longitude) {
        this.images = images;
        this.voices = voices;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * For Checklist.Plot.Stations, which fills these fields through the setters below.
     */
    protected Station() {
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setVoices(List<String> voices) {
        this.voices = voices;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
