package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category of the blog, as the WordPress REST API (/wp/v2/categories) sends it.
 */
public class BlogCategory {
    /**
     * Boxed, so a missing id reads as null. Unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Number of posts in the category; boxed like id, so it is null when the key is missing.
     */
    @SerializedName("count")
    @Expose
    private Integer count;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public Integer getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
