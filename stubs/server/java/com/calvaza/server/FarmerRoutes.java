package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.function.IntFunction;

/**
 * A farmer's data (draft profile, farms, lab experiments), payments and the database upload. The
 * session may be the farmer's own, an expert's, or a guest session opened for that farmer.
 */
class FarmerRoutes {

    /** PUT farmers/{farmerId}: completes a draft farmer, who then gets a farmer code. */
    static void updateDraft(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        if (user == null) {
            return;
        }
        JsonObject farmer = user.getAsJsonObject("farmer");
        if (!"DRAFT".equals(Store.str(farmer, "status"))) {
            req.fail(400, "این کشاورز قبلا ثبت نام شده است");
            return;
        }
        JsonObject body = req.json();
        String firstName = Store.str(body, "firstName");
        String lastName = Store.str(body, "lastName");
        if (firstName == null || firstName.isBlank() || lastName == null || lastName.isBlank()) {
            req.fail(400, "نام و نام خانوادگی الزامی است");
            return;
        }
        int provinceId = Integer.parseInt(Store.str(body, "provinceId"));
        int cityId = Integer.parseInt(Store.str(body, "cityId"));
        if (!isPlace(req.store, provinceId, cityId)) {
            req.fail(400, "استان یا شهر انتخاب شده معتبر نیست");
            return;
        }
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("nationalCode", Store.str(body, "nationalCode"));
        user.addProperty("provinceId", provinceId);
        user.addProperty("cityId", cityId);
        farmer.addProperty("status", "PENDING");
        // 11 characters, as the app reads a farmer code (the first 11 of a visit code)
        farmer.addProperty("farmerCode", "FKSAZ0" + req.store.nextId());
        JsonObject data = new JsonObject();
        data.addProperty("isValidPhoneNumber", true);
        data.add("farmer", req.store.farmer(user));
        req.ok("ثبت نام کشاورز با موفقیت انجام شد", data);
    }

    /** GET farmers/{farmerId}/farms */
    static void farms(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        if (user == null) {
            return;
        }
        JsonArray farms = new JsonArray();
        for (JsonElement farm : user.getAsJsonArray("farms")) {
            farms.add(req.store.field(farm.getAsJsonObject()));
        }
        req.ok("فهرست مزارع کشاورز", StaticRoutes.wrap("farms", farms));
    }

    /** POST farmers/{farmerId}/farms */
    static void registerFarm(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        if (user == null) {
            return;
        }
        JsonObject farm = new JsonObject();
        farm.addProperty("id", req.store.nextId());
        farm.addProperty("createdAt", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        if (fillFarm(req, farm)) {
            user.getAsJsonArray("farms").add(farm);
            req.ok("مزرعه با موفقیت ثبت شد", StaticRoutes.wrap("farm", req.store.field(farm)));
        }
    }

    /** PUT farmers/{farmerId}/farms/{farmId} */
    static void updateFarm(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        if (user == null) {
            return;
        }
        JsonObject farm = req.store.farm(user, req.param("farmId"));
        if (farm == null) {
            req.fail(404, "مزرعه یافت نشد");
            return;
        }
        JsonObject changed = farm.deepCopy();
        if (fillFarm(req, changed)) {
            for (String key : changed.keySet()) {
                farm.add(key, changed.get(key));
            }
            req.ok("اطلاعات مزرعه با موفقیت ویرایش شد", StaticRoutes.wrap("farm", req.store.field(farm)));
        }
    }

    /** Copies a FieldReg body into the farm; answers and returns false when it does not hold. */
    private static boolean fillFarm(Req req, JsonObject farm) throws IOException {
        JsonObject body = req.json();
        String name = Store.str(body, "name");
        JsonArray polygon = body.has("polygon") && body.get("polygon").isJsonArray() ? body.getAsJsonArray("polygon") : null;
        String error = null;
        if (name == null || name.isBlank()) {
            error = "نام مزرعه الزامی است";
        } else if (polygon == null || polygon.size() < 3) {
            error = "محدوده مزرعه را روی نقشه مشخص کنید";
        } else if (!isPlace(req.store, body.get("provinceId").getAsInt(), body.get("cityId").getAsInt())) {
            error = "استان یا شهر انتخاب شده معتبر نیست";
        } else if (!known(body, "pid", id -> req.store.product(id))
                || !known(body, "ownershipTypeId", id -> req.store.staticField("OWNERSHIP_TYPE", id))
                || !known(body, "irrigationSourceId", id -> req.store.staticField("IRRIGATION_SOURCES", id))) {
            error = "محصول، نوع مالکیت یا منبع آبیاری معتبر نیست";
        }
        if (error != null) {
            req.fail(400, error);
            return false;
        }
        for (String key : new String[]{"name", "pid", "ownershipTypeId", "irrigationSourceId", "polygon",
                "centerCoordinates", "area", "provinceId", "cityId", "zone", "description", "fallow"}) {
            farm.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
        }
        return true;
    }

    private static boolean known(JsonObject body, String key, IntFunction<JsonObject> lookup) {
        JsonElement id = body.get(key);
        return id == null || id.isJsonNull() || lookup.apply(id.getAsInt()) != null;
    }

    private static boolean isPlace(Store store, int provinceId, int cityId) {
        JsonObject city = store.city(cityId);
        return store.province(provinceId) != null && city != null && city.get("provinceId").getAsInt() == provinceId;
    }

    /** GET experiments-parameters?categoryId&typeId */
    static void experimentParameters(Req req) throws IOException {
        int categoryId = req.intQuery("categoryId");
        int typeId = req.intQuery("typeId");
        JsonArray parameters = new JsonArray();
        for (JsonElement element : req.store.lab.getAsJsonArray("parameters")) {
            JsonObject parameter = element.getAsJsonObject();
            if (parameter.get("categoryId").getAsInt() == categoryId && parameter.getAsJsonArray("typeIds").contains(new JsonPrimitive(typeId))) {
                JsonObject shown = parameter.deepCopy();
                shown.remove("categoryId");
                shown.remove("typeIds");
                parameters.add(shown);
            }
        }
        req.ok("پارامترهای آزمایش", StaticRoutes.wrap("experimentsParameters", parameters));
    }

    /** POST farmers/{farmerId}/experiments/calculate-cost: the costs of a request, not stored. */
    static void calculateCost(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        JsonObject experiment = user == null ? null : experiment(req, user);
        if (experiment != null) {
            req.ok("هزینه درخواست آزمایش", StaticRoutes.wrap("experiment", experiment));
        }
    }

    /** POST farmers/{farmerId}/experiments: stores the request, codes its samples, bills it. */
    static void submitExperiment(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        JsonObject experiment = user == null ? null : experiment(req, user);
        if (experiment == null) {
            return;
        }
        String id = req.store.nextId();
        String experimentCode = "EX" + id;
        experiment.addProperty("id", id);
        experiment.addProperty("experimentCode", experimentCode);
        int number = 0;
        for (JsonElement station : experiment.getAsJsonArray("stations")) {
            for (JsonElement sample : station.getAsJsonObject().getAsJsonArray("samples")) {
                sample.getAsJsonObject().addProperty("sampleCode", experimentCode + "-" + (++number));
            }
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", req.store.nextId());
        invoice.addProperty("experimentId", id);
        invoice.addProperty("amount", experiment.get("totalCost").getAsInt());
        invoice.addProperty("paid", false);
        req.store.invoices.put(invoice.get("id").getAsString(), invoice);
        JsonArray invoices = new JsonArray();
        invoices.add(StaticRoutes.wrap("id", invoice.get("id")));
        experiment.add("invoices", invoices);
        req.store.experiments.put(id, experiment);
        req.ok("درخواست آزمایش با موفقیت ثبت شد", StaticRoutes.wrap("experiment", experiment));
    }

    /** GET farmers/{farmerId}/experiments/{experimentId} */
    static void experiment(Req req) throws IOException {
        JsonObject user = farmerOf(req);
        if (user == null) {
            return;
        }
        JsonObject experiment = req.store.experiments.get(req.param("experimentId"));
        if (experiment == null || !experiment.getAsJsonObject("farmer").get("userId").getAsString().equals(req.param("farmerId"))) {
            req.fail(404, "درخواست آزمایش یافت نشد");
            return;
        }
        req.ok("درخواست آزمایش", StaticRoutes.wrap("experiment", experiment));
    }

    /**
     * A lab request (LabRequest body) checked against the farmer's farms and the lab's lists, with
     * its costs: the parameters' prices for every sample, the service fee, and the map drawing
     * per station. Answers and returns null when it does not hold.
     */
    private static JsonObject experiment(Req req, JsonObject user) throws IOException {
        Store store = req.store;
        JsonObject body = req.json();
        JsonObject farm = Store.str(body, "farmId") == null ? null : store.farm(user, Store.str(body, "farmId"));
        int categoryId = body.get("categoryId").getAsInt();
        int typeId = body.get("typeId").getAsInt();
        JsonObject type = store.staticField("EXPERIMENT_TYPES", typeId);
        JsonArray stations = body.has("stations") && body.get("stations").isJsonArray() ? body.getAsJsonArray("stations") : new JsonArray();
        if (farm == null) {
            req.fail(400, "مزرعه ای برای نمونه برداری انتخاب نشده است");
            return null;
        }
        if (store.staticField("EXPERIMENT_CATEGORIES", categoryId) == null || type == null || type.get("categoryId").getAsInt() != categoryId) {
            req.fail(400, "نوع آزمایش معتبر نیست");
            return null;
        }
        int sampleCount = 0;
        JsonArray keptStations = new JsonArray();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject().deepCopy();
            station.remove("saved");
            if (!station.has("samples") || !station.get("samples").isJsonArray()) {
                station.add("samples", new JsonArray());
            }
            for (JsonElement sample : station.getAsJsonArray("samples")) {
                if (store.staticField("EXPERIMENT_SAMPLING_DEPTH", sample.getAsJsonObject().get("samplingDepthId").getAsInt()) == null) {
                    req.fail(400, "عمق نمونه برداری معتبر نیست");
                    return null;
                }
                sampleCount++;
            }
            keptStations.add(station);
        }
        if (sampleCount == 0) {
            req.fail(400, "هیچ نمونه ای ثبت نشده است");
            return null;
        }
        JsonArray parametersIds = body.getAsJsonArray("parametersIds");
        if (parametersIds == null || parametersIds.size() == 0) {
            req.fail(400, "هیچ پارامتری برای آزمایش انتخاب نشده است");
            return null;
        }
        int pricePerSample = 0;
        for (JsonElement id : parametersIds) {
            JsonObject parameter = Store.find(store.lab.getAsJsonArray("parameters"), "id", id.getAsString());
            if (parameter == null || parameter.get("categoryId").getAsInt() != categoryId
                    || !parameter.getAsJsonArray("typeIds").contains(new JsonPrimitive(typeId))) {
                req.fail(400, "پارامتر انتخاب شده برای این نوع آزمایش معتبر نیست");
                return null;
            }
            pricePerSample += parameter.get("price").getAsInt();
        }
        int parametersCost = pricePerSample * sampleCount;
        int serviceCost = store.lab.get("serviceCost").getAsInt();
        int mapCost = store.lab.get("mapCostPerStation").getAsInt() * keptStations.size();

        JsonObject experiment = new JsonObject();
        experiment.addProperty("categoryId", categoryId);
        experiment.add("categoryName", store.staticField("EXPERIMENT_CATEGORIES", categoryId).get("categoryFA"));
        experiment.addProperty("typeId", typeId);
        experiment.add("farmId", body.get("farmId"));
        experiment.add("farm", store.field(farm));
        experiment.add("location", store.field(farm).get("city"));
        experiment.add("stations", keptStations);
        experiment.add("parametersIds", parametersIds);
        experiment.add("samplingAt", body.get("samplingAt"));
        experiment.add("farmer", store.farmer(user));
        String expertId = Store.str(body, "expertId");
        JsonObject expertUser = expertId == null ? null : store.user(expertId);
        if (expertUser != null && expertUser.has("expert")) {
            experiment.addProperty("expertId", expertId);
            experiment.add("expert", store.expert(expertUser));
        }
        experiment.addProperty("parametersCost", parametersCost);
        experiment.addProperty("serviceCost", serviceCost);
        experiment.addProperty("drawingParametersMapCost", mapCost);
        experiment.addProperty("totalCost", parametersCost + serviceCost + mapCost);
        return experiment;
    }

    /**
     * POST payments {invoicesId, description, phoneNumber, email, returnTo}: the stand-in of the
     * bank gateway takes no money. It records the attempt and sends the payer straight back to
     * returnTo, so the invoices stay unpaid; only StubServer.markInvoicePaid pays one.
     */
    static void payment(Req req) throws IOException {
        if (req.session() == null) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return;
        }
        JsonObject body = req.json();
        JsonArray ids = body.getAsJsonArray("invoicesId");
        if (ids == null || ids.size() == 0) {
            req.fail(400, "فاکتوری برای پرداخت انتخاب نشده است");
            return;
        }
        for (JsonElement id : ids) {
            JsonObject invoice = req.store.invoices.get(id.getAsString());
            if (invoice == null) {
                req.fail(404, "فاکتور یافت نشد");
                return;
            }
            if (invoice.get("paid").getAsBoolean()) {
                req.fail(400, "این فاکتور قبلا پرداخت شده است");
                return;
            }
        }
        for (JsonElement id : ids) {
            JsonObject invoice = req.store.invoices.get(id.getAsString());
            invoice.addProperty("attempts", (invoice.has("attempts") ? invoice.get("attempts").getAsInt() : 0) + 1);
        }
        String returnTo = Store.str(body, "returnTo");
        JsonObject data = new JsonObject();
        data.addProperty("paymentGatewayURL", returnTo == null ? null : URLDecoder.decode(returnTo, StandardCharsets.UTF_8));
        req.ok("درگاه پرداخت آزمایشی است؛ مبلغی دریافت نمی‌شود و فاکتور پرداخت نشده می‌ماند", data);
    }

    /** POST files (multipart part "file"): keeps the uploaded app database. */
    static void file(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return;
        }
        for (Req.Part part : req.parts()) {
            if (part.name.equals("file") && part.fileName != null) {
                File dir = new File(req.store.dataDir, "files/" + session.uid);
                dir.mkdirs();
                File saved = new File(dir, System.currentTimeMillis() + "-" + new File(part.fileName).getName());
                Files.write(saved.toPath(), part.content);
                JsonObject data = new JsonObject();
                data.addProperty("fileName", saved.getName());
                data.addProperty("size", part.content.length);
                req.ok("فایل با موفقیت دریافت شد", data);
                return;
            }
        }
        req.fail(400, "فایلی ارسال نشده است");
    }

    /**
     * The user of the path's farmerId, if the session may act for them: a guest session opened
     * for them, their own session, or an expert's. Otherwise answers and returns null.
     */
    static JsonObject farmerOf(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return null;
        }
        String farmerId = req.param("farmerId");
        JsonObject user = req.store.user(farmerId);
        if (user == null) {
            req.fail(404, "کشاورز یافت نشد");
            return null;
        }
        if (!session.uid.equals(farmerId) && (session.guest || !session.role.equals(Store.EXPERT))) {
            req.fail(403, "دسترسی به اطلاعات این کشاورز ممکن نیست");
            return null;
        }
        return user;
    }
}
