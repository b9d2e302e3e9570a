package com.calvaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An expert's field visits: assigned missions, the checklist of a product and its zip on the
 * checklist file host, and the upload of a finished visit.
 */
class VisitRoutes {
    private static final Pattern ZIP = Pattern.compile("(\\w+)-v(\\d+)\\.zip");

    /** GET users/{userId}/visits: the expert's missions not yet sent. */
    static void missions(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null || session.guest) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return;
        }
        if (!session.uid.equals(req.param("userId"))) {
            req.fail(403, "دسترسی به این کاربر ممکن نیست");
            return;
        }
        JsonArray visits = new JsonArray();
        for (JsonElement element : req.store.missions) {
            JsonObject mission = element.getAsJsonObject();
            if (mission.get("expertUid").getAsString().equals(session.uid) && !mission.has("done")) {
                JsonObject farmer = req.store.user(mission.get("farmerUid").getAsString());
                JsonObject visit = new JsonObject();
                visit.add("id", mission.get("id"));
                visit.add("visitCode", mission.get("visitCode"));
                visit.add("farmId", mission.get("farmId"));
                visit.add("farmer", req.store.farmer(farmer));
                visit.add("farm", req.store.field(req.store.farm(farmer, mission.get("farmId").getAsString())));
                visits.add(visit);
            }
        }
        req.ok("ماموریت‌های بازدید", StaticRoutes.wrap("visits", visits));
    }

    /** GET /samples/visit/{pid}: version and address of the product's checklist files. */
    static void checklistInfo(Req req) throws IOException {
        if (req.session() == null) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return;
        }
        int pid = Integer.parseInt(req.param("pid"));
        for (Map.Entry<String, JsonElement> entry : req.store.checklists.entrySet()) {
            JsonObject checklist = entry.getValue().getAsJsonObject();
            if (checklist.get("pid").getAsInt() == pid) {
                int version = checklist.get("version").getAsInt();
                JsonArray files = new JsonArray();
                // the app takes the path's first segment as the file name on the checklist host
                files.add(req.base() + entry.getKey() + "-v" + version + ".zip");
                JsonObject data = new JsonObject();
                data.addProperty("version", version);
                data.add("files", files);
                req.ok("اطلاعات چک لیست بازدید", StaticRoutes.wrap("sample", StaticRoutes.wrap("data", data)));
                return;
            }
        }
        req.fail(404, "چک لیست بازدید این محصول موجود نیست");
    }

    /**
     * Checklist file host, GET {product}-v{version}.zip: the product's checklist as the files
     * VisitHelper unzips and JsonParser reads, <product>Base.txt and <product>Stage1..3.txt.
     * Errors come in the host's own shape, {"data":{"message"}}.
     */
    static void checklistZip(Req req) throws IOException {
        Matcher m = ZIP.matcher(req.param("fileName"));
        JsonObject checklist = m.matches() && req.store.checklists.has(m.group(1)) ? req.store.checklists.getAsJsonObject(m.group(1)) : null;
        if (checklist == null || checklist.get("version").getAsInt() != Integer.parseInt(m.group(2))) {
            JsonObject data = new JsonObject();
            data.addProperty("message", "فایل درخواست شده وجود ندارد");
            JsonObject body = new JsonObject();
            body.add("data", data);
            req.sendJson(404, body);
            return;
        }
        String product = m.group(1);
        JsonObject base = new JsonObject();
        for (String key : new String[]{"basicQuestionsChecklistData", "plotInformationChecklistData", "stageImages"}) {
            base.add(key, withImages(checklist.get(key)));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            addEntry(out, product + "Base.txt", base);
            for (Map.Entry<String, JsonElement> stage : checklist.getAsJsonObject("stages").entrySet()) {
                addEntry(out, product + stage.getKey() + ".txt", withImages(stage.getValue()));
            }
        }
        req.send(200, "application/zip", zip.toByteArray());
    }

    private static void addEntry(ZipOutputStream out, String name, JsonElement json) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    /** The seed's {"images":[{color, source}]} become the base64 pictures and imagesSources the app shows. */
    private static JsonElement withImages(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withImages(item));
            }
            return copy;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (entry.getKey().equals("images")) {
                JsonArray base64 = new JsonArray();
                JsonArray sources = new JsonArray();
                for (JsonElement image : entry.getValue().getAsJsonArray()) {
                    base64.add(png(image.getAsJsonObject().get("color").getAsString()));
                    sources.add(image.getAsJsonObject().get("source"));
                }
                copy.add("base64", base64);
                copy.add("imagesSources", sources);
            } else {
                copy.add(entry.getKey(), withImages(entry.getValue()));
            }
        }
        return copy;
    }

    /** A plain square of one colour, as base64 PNG. */
    private static String png(String color) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * POST farmers/{farmerId}/visits/upload-data (multipart: data, extraDescriptionText, farmId,
     * expertId[, visitId] and the visit's pictures and voices): stores the visit under the data
     * folder, and a mission's visit closes that mission. Answers {"data":{"message"}}.
     */
    static void upload(Req req) throws IOException {
        Store.Session session = req.session();
        if (session == null || session.guest) {
            req.fail(401, "لطفا دوباره وارد شوید");
            return;
        }
        JsonObject farmer = req.store.user(req.param("farmerId"));
        if (farmer == null) {
            req.fail(404, "کشاورز یافت نشد");
            return;
        }
        List<Req.Part> parts = req.parts();
        JsonObject form = new JsonObject();
        for (Req.Part part : parts) {
            if (part.fileName == null) {
                form.addProperty(part.name, part.text());
            }
        }
        String data = Store.str(form, "data");
        if (data == null || !JsonParser.parseString(data).isJsonObject()) {
            req.fail(400, "اطلاعات بازدید ارسال نشده است");
            return;
        }
        String visitId = Store.str(form, "visitId");
        JsonObject mission = visitId == null ? null : Store.find(req.store.missions, "id", visitId);
        if (visitId != null && (mission == null || !mission.get("expertUid").getAsString().equals(session.uid))) {
            req.fail(404, "ماموریت بازدید یافت نشد");
            return;
        }
        File dir = new File(req.store.dataDir, "visits/" + req.param("farmerId") + "/" + req.store.nextId());
        dir.mkdirs();
        JsonObject files = new JsonObject();
        for (Req.Part part : parts) {
            if (part.fileName != null) {
                String name = new File(part.fileName).getName();
                Files.write(new File(dir, name).toPath(), part.content);
                files.addProperty(part.name, name);
            }
        }
        if (mission != null) {
            mission.addProperty("done", true);
        }
        form.add("data", JsonParser.parseString(data));
        form.add("files", files);
        Files.writeString(new File(dir, "visit.json").toPath(), form.toString());
        JsonObject message = new JsonObject();
        message.addProperty("message", "بازدید با موفقیت ثبت شد");
        JsonObject body = new JsonObject();
        body.add("data", message);
        req.sendJson(200, body);
    }
}
