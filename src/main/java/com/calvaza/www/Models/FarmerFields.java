/*
 * Gson wrapper that maps the "farms" JSON array to a List of Field. It has no setter and stays
 * null when the key is absent.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FarmerFields {
    @SerializedName("farms")
    @Expose
    private List<Field> farmerFields;

    public List<Field> getFarmerFields() {
        return farmerFields;
    }
}
