package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of the static products list. The display keys (product, persianName, imageUrl) are
 * those of ProductInfo; the list entry adds the numeric pid and the type.
 */
public class Product extends ProductInfo {
    @SerializedName("pid")
    @Expose
    private int pid;

    /**
     * "orchard" or "farm"; the product lists group by it.
     */
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * 1-based: Products lists are indexed by pid - 1, so pid 1 is at index 0.
     */
    public int getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }
}
