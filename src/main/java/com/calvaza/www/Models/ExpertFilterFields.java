package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Filter state of the experts search. A null field means "no filter" on that field, so pid is
 * boxed.
 */
public class ExpertFilterFields {
    @SerializedName("pid")
    @Expose
    private Integer pid;

    @SerializedName("q")
    @Expose
    private String q;

    @SerializedName("province")
    @Expose
    private String province;

    @SerializedName("city")
    @Expose
    private String city;

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    /**
     * An empty string is still sent as a filter. Only null clears it.
     */
    public void setQ(String q) {
        this.q = q;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
