package com.calvaza.www.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.ServerResponse;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// ServiceGenerator, whose Retrofit converters ErrorUtils uses, needs a main looper when it loads.
@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    private static Response<CalvazaServerResponse> error(String body, String type) {
        // Response.error rejects a code below 400, so 400 stands for any failed call.
        return Response.error(400, ResponseBody.create(body, MediaType.parse(type)));
    }

    /** The callers toast errors[0].message of a failed call; a body that is not the envelope still gives an envelope. */
    @Test
    public void readsTheErrorEnvelopeAndNeverReturnsNull() {
        CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(
                error("{\"errors\":[{\"message\":\"کد وارد شده صحیح نیست\"}]}", "application/json"));
        assertEquals("کد وارد شده صحیح نیست", result.getErrors().get(0).getMessage());

        CalvazaServerResponse unreadable = ErrorUtils.CalvazaServerResponseParseError(
                error("<html>502 Bad Gateway</html>", "text/html"));
        assertNotNull(unreadable);
        // A body that does not parse still gives an envelope, but its errors list is null, so a
        // caller must check it before reading errors[0].
        assertNull(unreadable.getErrors());

        // the checklist download reads the older {"data":{"message"}} envelope
        ServerResponse old = ErrorUtils.ServerResponseParseError(
                error("{\"data\":{\"message\":\"not found\"}}", "application/json"));
        assertEquals("not found", old.getData().getMessage());
    }
}
