/*
 * A Parcelable value object describing one farmer field, with names, product, irrigation, area,
 * registration date, polygon and center coordinate strings, and location text. It can be built all
 * at once through the full constructor, left empty and filled through setters, or rebuilt from a
 * Parcel via CREATOR. writeToParcel and the Parcel constructor must handle the same 15 values in
 * the same order: four strings, the int pid, one string, the float area, then eight strings. Any
 * mismatch shifts every later value.
 */
package com.calvaza.www.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FieldsChild implements Parcelable {

    /**
     * String fields accept null, and writeString and readString carry null across a Parcel
     * unchanged.
     */
    private String farmerFieldId, farmName, ownershipType, productPersianName,productLatinName;
    private int pid;
    private String irrigationSource;
    private float farmArea;
    private String regDate, polygonCoordinates, centerCoordinates;
    private String province, city, zone, description;

    /**
     * Argument order differs slightly from the declaration grouping but matches the Parcel order
     * exactly, which makes it easier to keep the two in step.
     */
    public FieldsChild(String farmerFieldId, String farmName, String ownershipType, String productPersianName,String productLatinName, int pid, String irrigationSource, float farmArea, String regDate,String polygonCoordinates,String centerCoordinates, String province, String city, String zone, String description) {
        this.farmerFieldId = farmerFieldId;
        this.farmName = farmName;
        this.ownershipType = ownershipType;
        this.productPersianName = productPersianName;
        this.productLatinName  = productLatinName;
        this.pid = pid;
        this.irrigationSource = irrigationSource;
        this.farmArea = farmArea;
        this.regDate = regDate;
        this.polygonCoordinates = polygonCoordinates;
        this.centerCoordinates = centerCoordinates;
        this.province = province;
        this.city = city;
        this.zone = zone;
        this.description = description;
    }

    /**
     * Leaves every field null or 0, for callers that fill values through setters.
     */
    public FieldsChild() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting pid before
     * productLatinName, for example, would read a string slot as an int and misalign all later
     * fields.
     */
    protected FieldsChild(Parcel in) {
        farmerFieldId = in.readString();
        farmName = in.readString();
        ownershipType = in.readString();
        productPersianName = in.readString();
        productLatinName = in.readString();
        pid = in.readInt();
        irrigationSource = in.readString();
        farmArea = in.readFloat();
        regDate = in.readString();
        polygonCoordinates = in.readString();
        centerCoordinates = in.readString();
        province = in.readString();
        city = in.readString();
        zone = in.readString();
        description = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel. It must stay public
     * static final with this name.
     */
    public static final Creator<FieldsChild> CREATOR = new Creator<FieldsChild>() {
        @Override
        public FieldsChild createFromParcel(Parcel in) {
            return new FieldsChild(in);
        }

        @Override
        public FieldsChild[] newArray(int size) {
            return new FieldsChild[size];
        }
    };

    public String getFarmerFieldId() {
        return farmerFieldId;
    }

    public void setFarmerFieldId(String farmerFieldId) {
        this.farmerFieldId = farmerFieldId;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getProductPersianName() {
        return productPersianName;
    }

    public void setProductPersianName(String productPersianName) {
        this.productPersianName = productPersianName;
    }

    public String getProductLatinName() {
        return productLatinName;
    }

    public void setProductLatinName(String productLatinName) {
        this.productLatinName = productLatinName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getIrrigationSource() {
        return irrigationSource;
    }

    public void setIrrigationSource(String irrigationSource) {
        this.irrigationSource = irrigationSource;
    }

    public float getFarmArea() {
        return farmArea;
    }

    public void setFarmArea(float farmArea) {
        this.farmArea = farmArea;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getPolygonCoordinates() {
        return polygonCoordinates;
    }

    public void setPolygonCoordinates(String polygonCoordinates) {
        this.polygonCoordinates = polygonCoordinates;
    }

    public String getCenterCoordinates() {
        return centerCoordinates;
    }

    public void setCenterCoordinates(String centerCoordinates) {
        this.centerCoordinates = centerCoordinates;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(farmerFieldId);
        dest.writeString(farmName);
        dest.writeString(ownershipType);
        dest.writeString(productPersianName);
        dest.writeString(productLatinName);
        dest.writeInt(pid);
        dest.writeString(irrigationSource);
        dest.writeFloat(farmArea);
        dest.writeString(regDate);
        dest.writeString(polygonCoordinates);
        dest.writeString(centerCoordinates);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(zone);
        dest.writeString(description);
    }
}
