package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body that creates (POST farmers/{id}/farms) or edits (PUT .../farms/{farmId}) a Field.
 * It is built only through the constructor.
 */
public class FieldReg {
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The three ids are null when nothing matching was picked (a fallow field has no product),
     * and Gson then leaves the key out.
     */
    @SerializedName("ownershipTypeId")
    @Expose
    private Integer ownershipTypeId;

    @SerializedName("pid")
    @Expose
    private Integer pid;

    @SerializedName("irrigationSourceId")
    @Expose
    private Integer irrigationSourceId;

    @SerializedName("polygon")
    @Expose
    private List<List<Double>> polygon;

    @SerializedName("centerCoordinates")
    @Expose
    private List<Double> centerCoordinates;

    /**
     * Sent as given; nothing here derives it from polygon or checks it against the boundary.
     */
    @SerializedName("area")
    @Expose
    private float area;

    /**
     * provinceId and cityId are ints, so an unset value goes out as 0 rather than being left out
     * like the Integer ids.
     */
    @SerializedName("provinceId")
    @Expose
    private int provinceId;

    @SerializedName("cityId")
    @Expose
    private int cityId;

    @SerializedName("zone")
    @Expose
    private String zone;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Always sent, even when false, because a primitive boolean is never null.
     */
    @SerializedName("fallow")
    @Expose
    private boolean fallow;

    /**
     * Twelve positional arguments; several share a type, so a swapped pair still compiles.
     */
    public FieldReg(String name, Integer ownershipTypeId, Integer pid, Integer irrigationSourceId,
                    List<List<Double>> polygon, List<Double> centerCoordinates, float area,
                    int provinceId, int cityId, String zone, String description, boolean fallow) {
        // The lists are stored by reference, so changing them after construction changes what gets
        // serialized.
        this.name = name;
        this.ownershipTypeId = ownershipTypeId;
        this.pid = pid;
        this.irrigationSourceId = irrigationSourceId;
        this.polygon = polygon;
        this.centerCoordinates = centerCoordinates;
        this.area = area;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.zone = zone;
        this.description = description;
        this.fallow = fallow;
    }
}
