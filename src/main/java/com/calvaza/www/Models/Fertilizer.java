package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One fertilizer of the catalogue. Every value is shown as text, cost included.
 */
public class Fertilizer {
    /**
     * Identifies the fertilizer; equals and hashCode use only this.
     */
    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("producer")
    @Expose
    private String producer;

    @SerializedName("packageType")
    @Expose
    private String packageType;

    /**
     * Text, not a number, so it has to be parsed before sorting or summing.
     */
    @SerializedName("cost")
    @Expose
    private String cost;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("ingredients")
    @Expose
    private String ingredients;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getProducer() {
        return producer;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getCost() {
        return cost;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIngredients() {
        return ingredients;
    }

    /**
     * The selected list is matched against copies re-read from the cached JSON, so two
     * fertilizers are equal when their codes are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Fertilizer.
        if (o == null || getClass() != o.getClass()) return false;
        // Two fertilizers whose codes are both null count as equal.
        return Objects.equals(code, ((Fertilizer) o).code);
    }

    /**
     * Must stay in step with equals. Both use only code, so fertilizers with the same code are
     * found as one in a HashSet.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}
