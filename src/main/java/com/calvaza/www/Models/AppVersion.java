package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * result.data of statics/appVersion: the newest app version and where to download it.
 */
public class AppVersion {
    /**
     * Compared as text with the installed version name, e.g. "1.0.6".
     */
    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("downloadLink")
    @Expose
    private String downloadLink;

    /**
     * Null when the server leaves the version key out.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Null when the downloadLink key is absent.
     */
    public String getDownloadLink() {
        return downloadLink;
    }
}
