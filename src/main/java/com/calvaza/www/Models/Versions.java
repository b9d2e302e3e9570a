/*
 * Gson-mapped set of three integer version numbers, for products, provinces and cities. Each one
 * is read from its own JSON key.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Versions {

    /**
     * All three fields are ints, so any version key missing from the JSON reads back as 0.
     */
    @Expose
    @SerializedName("productVersion")
    private int productVersion;

    @Expose
    @SerializedName("provinceVersion")
    private int provinceVersion;

    @Expose
    @SerializedName("cityVersion")
    private int cityVersion;

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public int getProvinceVersion() {
        return provinceVersion;
    }

    public void setProvinceVersion(int provinceVersion) {
        this.provinceVersion = provinceVersion;
    }

    public int getCityVersion() {
        return cityVersion;
    }

    public void setCityVersion(int cityVersion) {
        this.cityVersion = cityVersion;
    }
}
