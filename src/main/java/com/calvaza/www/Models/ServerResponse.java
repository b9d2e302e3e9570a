package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The older response envelope, {"data":{"message"}}, unlike the result/errors shape of
 * CalvazaServerResponse.
 */
public class ServerResponse {
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Null when the response has no data key, so check it before calling getMessage.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
