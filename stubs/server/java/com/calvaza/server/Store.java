package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * What the stand-in server knows: the seed data read from its data folder, and everything the
 * requests add to it (users, sessions, one-time codes, farms, experiments, invoices). Uploaded
 * files go to a fresh folder under the temp directory.
 */
class Store {
    /** A login: a user acting in one role, or a guest session opened for one farmer. */
    static class Session {
        final String token;
        String uid;
        String role;
        boolean guest;

        Session(String token, String uid, String role, boolean guest) {
            this.token = token;
            this.uid = uid;
            this.role = role;
            this.guest = guest;
        }
    }

    static final String FARMER = "FARMER";
    static final String EXPERT = "EXPERT";

    final JsonObject statics;
    final JsonArray users;
    final JsonArray missions;
    final JsonObject partners;
    final JsonObject lab;
    final JsonObject checklists;
    final File dataDir;

    final Map<String, Session> sessions = new HashMap<>();
    /** The last one-time code sent to each phone number. */
    final Map<String, String> codes = new HashMap<>();
    /** The last SMS text sent to each phone number. */
    final Map<String, String> sms = new HashMap<>();
    final Map<String, JsonObject> experiments = new HashMap<>();
    final Map<String, JsonObject> invoices = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int sequence = 10000;

    Store(File seedDir) throws IOException {
        statics = read(seedDir, "statics.json");
        JsonObject people = read(seedDir, "people.json");
        users = people.getAsJsonArray("users");
        missions = people.getAsJsonArray("missions");
        partners = read(seedDir, "partners.json");
        lab = read(seedDir, "lab.json");
        checklists = read(seedDir, "checklists.json");
        dataDir = Files.createTempDirectory("calvaza-stub-").toFile();
    }

    private static JsonObject read(File dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    String nextId() {
        return String.valueOf(++sequence);
    }

    String openSession(String uid, String role, boolean guest) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), new Session(token.toString(), uid, role, guest));
        return token.toString();
    }

    /** Makes a 4-digit code for the phone and sends it: the stand-in's SMS gateway is stdout. */
    void sendCode(String phoneNumber) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phoneNumber, code);
        sms.put(phoneNumber, "code " + code);
        System.out.println("SMS to " + phoneNumber + ": " + sms.get(phoneNumber));
    }

    /** A right code is used up. */
    boolean useCode(String phoneNumber, String code) {
        if (code != null && code.equals(codes.get(phoneNumber))) {
            codes.remove(phoneNumber);
            return true;
        }
        return false;
    }

    JsonObject user(String uid) {
        return find(users, "uid", uid);
    }

    JsonObject userByPhone(String phoneNumber) {
        return find(users, "phoneNumber", phoneNumber);
    }

    /** The user holding a farmer or expert code, or null. */
    JsonObject userByCode(String code) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (code.equals(str(user.getAsJsonObject("farmer"), "farmerCode"))
                    || (user.has("expert") && code.equals(str(user.getAsJsonObject("expert"), "expertCode")))) {
                return user;
            }
        }
        return null;
    }

    /** Someone who verified a phone for the first time: a farmer whose profile is still a draft. */
    JsonObject newUser(String phoneNumber) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", nextId());
        user.addProperty("phoneNumber", phoneNumber);
        // blank, as the seed's draft users have them
        for (String key : new String[]{"firstName", "lastName", "nationalCode", "birthDate", "avatarUrl"}) {
            user.addProperty(key, "");
        }
        JsonObject farmer = new JsonObject();
        farmer.addProperty("status", "DRAFT");
        user.add("farmer", farmer);
        user.add("farms", new JsonArray());
        users.add(user);
        return user;
    }

    JsonObject province(int id) {
        return find(statics.getAsJsonArray("provinces"), "id", String.valueOf(id));
    }

    JsonObject city(int id) {
        return find(statics.getAsJsonArray("cities"), "id", String.valueOf(id));
    }

    JsonObject product(int pid) {
        return find(statics.getAsJsonArray("products"), "pid", String.valueOf(pid));
    }

    /** An entry of one group of the farmers' static fields, e.g. OWNERSHIP_TYPE, or null. */
    JsonObject staticField(String group, int id) {
        return find(statics.getAsJsonObject("farmersFields").getAsJsonArray(group), "id", String.valueOf(id));
    }

    JsonArray slides(String role) {
        JsonArray slides = new JsonArray();
        for (JsonElement element : statics.getAsJsonArray("slides")) {
            if (element.getAsJsonObject().get("role").getAsString().equals(role)) {
                JsonObject slide = new JsonObject();
                slide.add("slideCode", element.getAsJsonObject().get("slideCode"));
                slide.add("imageUrl", element.getAsJsonObject().get("imageUrl"));
                slides.add(slide);
            }
        }
        return slides;
    }

    /** The profile of a user in one role, as the sign-in, role and switch-role calls return it. */
    JsonObject profile(JsonObject user, String role) {
        JsonObject farmer = user.getAsJsonObject("farmer");
        JsonObject expert = user.getAsJsonObject("expert");
        JsonObject profile = new JsonObject();
        profile.add("uid", user.get("uid"));
        profile.add("firstName", user.get("firstName"));
        profile.add("lastName", user.get("lastName"));
        profile.add("phoneNumber", user.get("phoneNumber"));
        profile.add("nationalCode", user.get("nationalCode"));
        profile.addProperty("province", placeName(user, "provinceId", true));
        profile.addProperty("city", placeName(user, "cityId", false));
        profile.addProperty("role", role);
        JsonObject anotherRole = new JsonObject();
        if (role.equals(FARMER)) {
            profile.add("status", farmer.get("status"));
            profile.add("avatarUrl", user.get("avatarUrl"));
            profile.add("farmerCode", farmer.get("farmerCode"));
            profile.add("zone", user.get("zone"));
            profile.add("birthDate", user.get("birthDate"));
            if (expert != null) {
                anotherRole.add("avatarUrl", expert.get("avatarUrl"));
                anotherRole.add("expertCode", expert.get("expertCode"));
                anotherRole.add("status", expert.get("status"));
            }
        } else {
            profile.add("status", expert.get("status"));
            profile.add("avatarUrl", expert.get("avatarUrl"));
            profile.add("expertCode", expert.get("expertCode"));
            profile.add("username", expert.get("username"));
            anotherRole.add("avatarUrl", user.get("avatarUrl"));
            anotherRole.add("farmerCode", farmer.get("farmerCode"));
            anotherRole.add("status", farmer.get("status"));
        }
        profile.add("slides", slides(role));
        profile.add("anotherRole", anotherRole.size() == 0 ? JsonNull.INSTANCE : anotherRole);
        JsonObject data = new JsonObject();
        data.add("profile", profile);
        return data;
    }

    /** A user as the Farmer model reads it. */
    JsonObject farmer(JsonObject user) {
        JsonObject farmer = new JsonObject();
        farmer.add("userId", user.get("uid"));
        farmer.add("firstName", user.get("firstName"));
        farmer.add("lastName", user.get("lastName"));
        farmer.add("farmerCode", user.getAsJsonObject("farmer").get("farmerCode"));
        farmer.add("nationalCode", user.get("nationalCode"));
        farmer.add("phoneNumber", user.get("phoneNumber"));
        farmer.add("avatarUrl", user.get("avatarUrl"));
        farmer.addProperty("province", placeName(user, "provinceId", true));
        farmer.addProperty("city", placeName(user, "cityId", false));
        if (user.has("provinceId")) {
            farmer.addProperty("provinceId", user.get("provinceId").getAsString());
            farmer.addProperty("cityId", user.get("cityId").getAsString());
        }
        farmer.add("status", user.getAsJsonObject("farmer").get("status"));
        return farmer;
    }

    /** A user's expert role as the Expert model reads it, or null. */
    JsonObject expert(JsonObject user) {
        JsonObject role = user.getAsJsonObject("expert");
        if (role == null) {
            return null;
        }
        JsonObject expert = new JsonObject();
        expert.add("expertCode", role.get("expertCode"));
        expert.add("firstName", user.get("firstName"));
        expert.add("lastName", user.get("lastName"));
        expert.add("avatar", role.get("avatarUrl"));
        expert.addProperty("province", placeName(user, "provinceId", true));
        return expert;
    }

    /** A stored farm as the Field model reads it. */
    JsonObject field(JsonObject farm) {
        JsonObject field = new JsonObject();
        for (String key : new String[]{"id", "name", "area", "createdAt", "polygon", "centerCoordinates", "zone", "description"}) {
            field.add(key, farm.get(key));
        }
        field.addProperty("province", placeName(farm, "provinceId", true));
        field.addProperty("city", placeName(farm, "cityId", false));
        field.add("product", farm.get("pid").isJsonNull() ? JsonNull.INSTANCE : product(farm.get("pid").getAsInt()));
        field.add("ownershipType", nullable(farm, "ownershipTypeId", "OWNERSHIP_TYPE"));
        field.add("irrigationSource", nullable(farm, "irrigationSourceId", "IRRIGATION_SOURCES"));
        return field;
    }

    JsonObject farm(JsonObject user, String farmId) {
        return find(user.getAsJsonArray("farms"), "id", farmId);
    }

    private JsonElement nullable(JsonObject farm, String key, String group) {
        JsonElement id = farm.get(key);
        return id == null || id.isJsonNull() ? JsonNull.INSTANCE : staticField(group, id.getAsInt());
    }

    private String placeName(JsonObject owner, String key, boolean isProvince) {
        if (!owner.has(key)) {
            return null;
        }
        JsonObject place = isProvince ? province(owner.get(key).getAsInt()) : city(owner.get(key).getAsInt());
        return place == null ? null : place.get("name").getAsString();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    static String str(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }
}
