/*
 * Holds one slide read from JSON: a code and an image URL.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Slide {

    /**
     * The JSON key is slideCode, while the field and its accessors say sliderCode. Only the
     * annotation value has to match the payload.
     */
    @Expose
    @SerializedName("slideCode")
    private String sliderCode;


    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getSliderCode() {
        return sliderCode;
    }

    public void setSliderCode(String sliderCode) {
        this.sliderCode = sliderCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
