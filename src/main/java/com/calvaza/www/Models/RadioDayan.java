package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One episode of the Radio Dayan podcast. Episodes are WordPress posts like BlogPost; the
 * content is read too, because it links to the audio file.
 */
public class RadioDayan extends BlogPost {
    @SerializedName("content")
    @Expose
    private Rendered content;

    /**
     * The rendered HTML holds the link to the audio file. It is null if the post has no content
     * key.
     */
    public Rendered getContent() {
        return content;
    }
}
