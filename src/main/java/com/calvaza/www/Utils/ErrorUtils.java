package com.calvaza.www.Utils;

import com.calvaza.www.Models.AgroiranFarmerServerResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.ServerResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reads the error body of a failed call into the envelope the caller expects, with the Gson
 * converter of the Retrofit instance for that host. The callers read the result at once, so a
 * missing or unreadable body gives an empty envelope instead of null.
 */
public class ErrorUtils {

    public static CalvazaServerResponse CalvazaServerResponseParseError(Response<?> response) {
        CalvazaServerResponse error = parse(ServiceGenerator.retrofit, CalvazaServerResponse.class, response);
        return error != null ? error : new CalvazaServerResponse();
    }

    public static AgroiranFarmerServerResponse AgroiranFarmerServerResponseParseError(Response<?> response) {
        AgroiranFarmerServerResponse error = parse(ServiceGenerator.agroIranFarmerRetrofit, AgroiranFarmerServerResponse.class, response);
        return error != null ? error : new AgroiranFarmerServerResponse();
    }

    public static ServerResponse ServerResponseParseError(Response<?> response) {
        ServerResponse error = parse(ServiceGenerator.retrofit, ServerResponse.class, response);
        return error != null ? error : new ServerResponse();
    }

    /**
     * Returns null on a missing or unparseable body; the public methods turn that into an empty
     * envelope. A successful response has no error body, so it also gives null.
     */
    private static <T> T parse(Retrofit retrofit, Class<T> type, Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) return null;
        // With no annotations, the converter is chosen by type alone, from this Retrofit
        // instance's Gson settings.
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        try {
            // This reads the one-shot error body. It cannot be read again from the same response
            // afterwards.
            return converter.convert(errorBody);
        } catch (IOException | RuntimeException e) {
            // Not JSON or not this envelope (an HTML error page, an empty body).
            return null;
        }
    }
}
