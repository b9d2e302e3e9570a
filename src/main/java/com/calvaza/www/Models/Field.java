package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A farmer's field (farm) as the server sends it. FieldsChild is its flattened, Parcelable copy
 * for the lists, and FieldReg is the body that creates or edits one.
 */
public class Field {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * In hectares.
     */
    @SerializedName("area")
    @Expose
    private float area;

    /**
     * Kept as the server's string; nothing here parses it.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    /**
     * The boundary as a list of coordinate pairs.
     */
    @SerializedName("polygon")
    @Expose
    private List<List<Double>> polygon;

    /**
     * Sent by the server next to the polygon; nothing here derives it from the boundary.
     */
    @SerializedName("centerCoordinates")
    @Expose
    private List<Double> centerCoordinates;

    /**
     * Province and city arrive here as names, while FieldReg sends them as numeric provinceId and
     * cityId.
     */
    @SerializedName("province")
    @Expose
    private String province;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("zone")
    @Expose
    private String zone;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * May be null, since FieldReg sends no pid for a fallow field.
     */
    @SerializedName("product")
    @Expose
    private Product product;

    /**
     * Entries of the static OWNERSHIP_TYPE and IRRIGATION_SOURCES lists; either may be null.
     */
    @SerializedName("ownershipType")
    @Expose
    private FarmersStaticFields.StaticFields.StaticField ownershipType;

    @SerializedName("irrigationSource")
    @Expose
    private FarmersStaticFields.StaticFields.StaticField irrigationSource;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A float keeps only about seven significant digits, so 12.5 is exact but very long decimals
     * are rounded.
     */
    public float getArea() {
        return area;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<List<Double>> getPolygon() {
        return polygon;
    }

    /**
     * The only setter. Every other property stays as Gson filled it.
     */
    public void setPolygon(List<List<Double>> polygon) {
        this.polygon = polygon;
    }

    public List<Double> getCenterCoordinates() {
        return centerCoordinates;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZone() {
        return zone;
    }

    public String getDescription() {
        return description;
    }

    public Product getProduct() {
        return product;
    }

    public FarmersStaticFields.StaticFields.StaticField getOwnershipType() {
        return ownershipType;
    }

    public FarmersStaticFields.StaticFields.StaticField getIrrigationSource() {
        return irrigationSource;
    }
}
