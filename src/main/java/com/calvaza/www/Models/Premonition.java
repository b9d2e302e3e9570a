package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One warning (premonition) for farmers, as listed in Premonitions.
 */
public class Premonition {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * Kept as the server's string; nothing here parses or formats the date.
     */
    @SerializedName("publishedDate")
    @Expose
    private String publishedDate;

    /**
     * Phone number of the counselor to call about the warning.
     */
    @SerializedName("counselorNumber")
    @Expose
    private String counselorNumber;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    /**
     * Null when the key is missing, so check it before starting a call.
     */
    public String getCounselorNumber() {
        return counselorNumber;
    }
}
