package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The static lists of the main API, which need no session, and the two partner APIs. The app
 * sorts the static lists by words of their messages (ویژگی‌های, محصولات, استان, شهر), so each
 * message holds its own word and none of the others.
 */
class StaticRoutes {

    static void versions(Req req) throws IOException {
        req.ok("نسخه داده‌ها", req.store.statics.get("versions"));
    }

    static void provinces(Req req) throws IOException {
        req.ok("فهرست استان‌ها", wrap("provinces", req.store.statics.get("provinces")));
    }

    static void cities(Req req) throws IOException {
        req.ok("فهرست شهرها", wrap("cities", req.store.statics.get("cities")));
    }

    static void products(Req req) throws IOException {
        req.ok("فهرست محصولات", wrap("products", req.store.statics.get("products")));
    }

    static void farmersFields(Req req) throws IOException {
        req.ok("ویژگی\u200cهای ثابت کشاورزان", wrap("farmersFields", req.store.statics.get("farmersFields")));
    }

    static void slides(Req req) throws IOException {
        String role = req.query("role");
        if (!Store.FARMER.equals(role) && !Store.EXPERT.equals(role)) {
            req.fail(400, "نقش کاربر نامعتبر است");
            return;
        }
        req.ok("اسلایدرهای صفحه اصلی", wrap("slides", req.store.slides(role)));
    }

    static void appVersion(Req req) throws IOException {
        req.ok("آخرین نسخه اپلیکیشن", req.store.statics.get("appVersion"));
    }

    /** Partner API: GET experts?limit */
    static void experts(Req req) throws IOException {
        JsonArray experts = limit(req, req.store.partners.getAsJsonArray("experts"), null);
        req.ok("فهرست کارشناسان", wrap("experts", experts));
    }

    /** Partner API: GET farmers?limit&status */
    static void farmers(Req req) throws IOException {
        JsonArray farmers = limit(req, req.store.partners.getAsJsonArray("farmers"), req.query("status"));
        req.ok("فهرست کشاورزان", wrap("farmers", farmers));
    }

    /** The first limit entries (all without a limit), only those of the status when one is given. */
    private static JsonArray limit(Req req, JsonArray all, String status) {
        int limit = req.query("limit") == null ? Integer.MAX_VALUE : req.intQuery("limit");
        JsonArray chosen = new JsonArray();
        for (JsonElement element : all) {
            if (chosen.size() >= limit) {
                break;
            }
            if (status == null || status.equalsIgnoreCase(element.getAsJsonObject().get("status").getAsString())) {
                chosen.add(element);
            }
        }
        return chosen;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }
}
