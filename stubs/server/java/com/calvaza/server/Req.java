package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the stand-in server and the ways to answer it, in the body shapes the app reads:
 * {"result":{"message","data"},"errors":[{"message"}]} for the APIs.
 */
class Req {
    static final String COOKIE = "sid";

    final HttpExchange exchange;
    final Store store;
    final String method;
    /** The path without its leading slash, e.g. "statics/products". */
    final String path;
    final Map<String, String> params = new HashMap<>();
    private final Map<String, String> query = new HashMap<>();
    private byte[] body;

    Req(HttpExchange exchange, Store store) {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
    }

    String param(String name) {
        return params.get(name);
    }

    String query(String name) {
        return query.get(name);
    }

    /** An int query value; a missing or malformed one is a bad request. */
    int intQuery(String name) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            throw new JsonParseException("query " + name);
        }
    }

    byte[] body() throws IOException {
        if (body == null) {
            body = exchange.getRequestBody().readAllBytes();
        }
        return body;
    }

    JsonObject json() throws IOException {
        JsonElement element = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
        if (!element.isJsonObject()) {
            throw new JsonParseException("body is not an object");
        }
        return element.getAsJsonObject();
    }

    /** The session named by the request's cookie, or null. */
    Store.Session session() {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(COOKIE) && store.sessions.containsKey(pair[1])) {
                        return store.sessions.get(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    /** The address the client used to reach this server, e.g. "http://127.0.0.1:8765/". */
    String base() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    void setCookie(String token) {
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    void clearCookie() {
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0; HttpOnly");
    }

    void ok(String message, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("message", message);
        result.add("data", data);
        JsonObject body = new JsonObject();
        body.add("result", result);
        sendJson(200, body);
    }

    /**
     * An error in the shape ErrorUtils parses; the message also sits under result, which one
     * caller reads from an error body.
     */
    void fail(int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject result = new JsonObject();
        result.addProperty("message", message);
        result.add("data", new JsonObject());
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("errors", errors);
        sendJson(status, body);
    }

    void sendJson(int status, JsonObject body) throws IOException {
        send(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        final String name;
        final String fileName;
        final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    List<Part> parts() throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new JsonParseException("not multipart");
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] data = body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            // "--" after a delimiter closes the body
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(data, delimiter, start);
            int headerEnd = indexOf(data, headersEnd, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                throw new JsonParseException("broken multipart body");
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : null,
                    Arrays.copyOfRange(data, headerEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
