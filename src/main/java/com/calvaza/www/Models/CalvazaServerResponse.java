package com.calvaza.www.Models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of the Calvaza API, {"result":{"message","data"},"errors":[{"message"}]}. Success
 * bodies fill result and error bodies fill errors; either part is null when its key is missing.
 */
public class CalvazaServerResponse {
    @SerializedName("result")
    @Expose
    private Result result;

    @SerializedName("errors")
    @Expose
    private List<Errors> errors;

    public Result getResult() {
        return result;
    }

    /**
     * Null on success bodies. On error bodies each entry prints as its message.
     */
    public List<Errors> getErrors() {
        return errors;
    }

    /**
     * The payload of a successful call. data differs per endpoint, so callers turn it back into
     * JSON and parse it into their own model.
     */
    public static class Result {
        @SerializedName("message")
        @Expose
        private String message;

        /**
         * Kept as a JsonElement, not Object: Gson would read an Object as a LinkedTreeMap of
         * doubles, so an id of 5 would come back as 5.0 and long ids would lose digits once the
         * data is re-serialised.
         */
        @SerializedName("data")
        @Expose
        private JsonElement data;

        public String getMessage() {
            return message;
        }

        /**
         * The shape depends on the endpoint, so the caller must parse it into the model of the
         * call it made. An example is Experts for the experts list.
         */
        public JsonElement getData() {
            return data;
        }
    }
}
