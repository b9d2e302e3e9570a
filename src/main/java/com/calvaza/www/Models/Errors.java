package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "errors" array of an error body.
 */
public class Errors {
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Some callers show the entry itself, so it prints as its message.
     */
    @Override
    public String toString() {
        // Returns null when the entry had no message, so a caller printing it may show "null".
        return message;
    }
}
