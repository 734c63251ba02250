// Stand-in for the app's backend (the real server cannot be had): the in-memory data of one
// running BackendServer, loaded from the classpath resource /backend-seed.json, plus JSON helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {
    final String base;
    final Path filesDir;
    final JsonObject config;
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int seq = 1000;

    Store(String base) throws IOException {
        this.base = base;
        filesDir = Files.createTempDirectory("backend-files");
        filesDir.toFile().deleteOnExit();
        JsonObject config = null;
        // the seed: backend-seed.json, plus the tables of seed-course.json and seed-mall.json when present
        for (String name : new String[]{"/backend-seed.json", "/seed-course.json", "/seed-mall.json"}) {
            String text;
            try (InputStream in = Store.class.getResourceAsStream(name)) {
                if (in == null) {
                    if (name.equals("/backend-seed.json")) throw new IOException("classpath resource " + name + " not found");
                    continue;
                }
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            JsonObject seed = new JsonParser().parse(text.replace("{BASE}", base)).getAsJsonObject();
            if (config == null) config = seed.getAsJsonObject("config");
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> list = tables.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.getAsJsonObject());
            }
            if (seed.has("images")) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
                    write(e.getKey(), png(Integer.parseInt(e.getValue().getAsString().substring(1), 16)));
                }
            }
        }
        this.config = config;
        write("app-release.apk", zip("AndroidManifest.xml", "stand-in update package"));
        write("video1.mp4", "stand-in video".getBytes(StandardCharsets.UTF_8));
        write("abcpay.html", ("<html><head><meta charset=\"utf-8\"></head><body><h3>农行网上支付（测试环境）</h3>"
                + "<p>此环境不收款，订单保持未支付。</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ tables

    List<JsonObject> t(String name) {
        List<JsonObject> list = tables.get(name);
        if (list == null) {
            list = new ArrayList<>();
            tables.put(name, list);
        }
        return list;
    }

    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : t(table)) if (value.equals(s(o, key))) return o;
        return null;
    }

    JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (s(o, key).equals(value)) out.add(o);
        return out;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    /** Adds a row at the top of its table (tables are kept newest first). */
    JsonObject insert(String table, JsonObject row) {
        t(table).add(0, row);
        return row;
    }

    // ------------------------------------------------------------------ users and shared rows

    JsonObject user(String id) {
        return byId("users", id);
    }

    /** The user as the app's UserModel sees it: no login password or token, pay password masked. */
    JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        for (String k : new String[]{"password", "token", "recUserId", "agentName", "regId"}) v.remove(k);
        v.addProperty("passwordPay", s(u, "passwordPay").isEmpty() ? "" : "******");
        v.addProperty("baby", String.valueOf(where("babies", "userId", s(u, "id")).size()));
        v.addProperty("loginStatus", "1");
        return v;
    }

    void addScore(JsonObject u, double delta) {
        u.addProperty("score", d(u, "score") + delta);
    }

    /** A points / balance record. type: 1 points in (recharge, sign-in award, points received), 2 points spent,
     *  3 withdraw, 6 balance income; "7" lists them all. */
    JsonObject record(String userId, String type, String title, String content, String num, double score, double total) {
        return insert("records", obj("id", newId("r"), "userId", userId, "type", type, "title", title,
                "content", content, "num", num, "score", fmt(score), "total", fmt(total), "createDate", now()));
    }

    void message(String userId, String title, String html) {
        String textId = newId("mt");
        insert("messageTexts", obj("id", textId, "title", title, "message", html, "postDate", now()));
        insert("userMessages", obj("id", newId("m"), "userId", userId, "messageTextId", textId, "isRead", "0"));
    }

    void checkPayPassword(JsonObject u, String given) {
        if (s(u, "passwordPay").isEmpty()) throw new BackendServer.ApiError(500, "请先设置支付密码");
        if (given == null || !given.equalsIgnoreCase(s(u, "passwordPay"))) {
            throw new BackendServer.ApiError(500, "支付密码错误");
        }
    }

    void checkSmsCode(String phone, String code, boolean consume) {
        String want = smsCodes.get(phone);
        if (want == null) throw new BackendServer.ApiError(500, "请先获取验证码");
        if (!want.equals(code)) throw new BackendServer.ApiError(500, "验证码错误");
        if (consume) smsCodes.remove(phone);
    }

    /** Stores an uploaded file and answers its URL on this server. */
    String saveUpload(String originalName, byte[] data) throws IOException {
        String clean = originalName == null ? "" : originalName.replaceAll("[^A-Za-z0-9._-]", "");
        String name = newId("up") + "_" + (clean.isEmpty() ? "file" : clean);
        write(name, data);
        return base + "/files/" + name;
    }

    void write(String name, byte[] data) throws IOException {
        Path p = filesDir.resolve(name);
        Files.write(p, data);
        p.toFile().deleteOnExit();
    }

    // ------------------------------------------------------------------ JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** obj("a", 1, "b", "x", ...): values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) o.add((String) kv[n], el(kv[n + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray imgList(List<String> urls) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (String u : urls) a.add(obj("id", "i" + (++n), "img", u));
        return a;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static Comparator<JsonObject> newestFirst() {
        return (a, b) -> s(b, "createDate").compareTo(s(a, "createDate"));
    }

    // ------------------------------------------------------------------ generated files

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int w = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
