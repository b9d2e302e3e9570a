package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a response whose list of Slide is under the slides key. It is also filled by hand
 * from the profile's slides.
 */
public class Slides {
    @SerializedName("slides")
    @Expose
    private List<Slide> slides;

    public List<Slide> getSlides() {
        return slides;
    }

    /**
     * Used to fill the wrapper from a profile's slides. It keeps that list by reference.
     */
    public void setSlides(List<Slide> slides) {
        this.slides = slides;
    }
}
