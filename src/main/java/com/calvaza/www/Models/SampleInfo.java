package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * result.data of /samples/visit/{pid}: the version of a product's checklist files and where to
 * download them.
 */
public class SampleInfo {
    @SerializedName("sample")
    @Expose
    private Sample sample;

    public Sample getSample() {
        return sample;
    }

    /**
     * Nesting follows the JSON as sample.data.version and sample.data.files. Any missing level
     * comes back null.
     */
    public static class Sample {
        @SerializedName("data")
        @Expose
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * Compared with the locally stored checklist version to decide on a download.
         */
        @SerializedName("version")
        @Expose
        private int version;

        /**
         * Full file URLs; callers take the path segment after the host as the download
         * endpoint.
         */
        @SerializedName("files")
        @Expose
        private List<String> files;

        /**
         * A missing version key reads as 0.
         */
        public int getVersion() {
            return version;
        }

        public List<String> getFiles() {
            return files;
        }
    }
}
