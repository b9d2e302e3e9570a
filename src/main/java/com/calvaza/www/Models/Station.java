package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Outgoing station payload. It has no getters and is built only through the constructor.
 * Coordinates are sent as strings, not numbers.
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
}
