/*
 * Gson maps one JSON entry to a numeric id and a name. An absent id key leaves the id at 0, and an
 * absent name leaves the name null.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the static provinces list.
 */
public class Province {
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
