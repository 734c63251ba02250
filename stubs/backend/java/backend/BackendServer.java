// Stand-in for the app's backend (the real server cannot be had): a small HTTP server on 127.0.0.1
// answering POST /api/<controller>/<method> with {"code":..,"msg":..,"data":..}, serving
// GET /files/<name> (uploads and generated seed images) and GET /share (share pages).
// Data lives in memory, a fresh copy of /backend-seed.json per start().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** A failure answered in the envelope: code 401 signs the app out, others show msg. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Calls a signed-out app makes; every other call needs userId + tokenAPP. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "userApiController/login", "userApiController/register", "userApiController/forgetPassword",
            "publicApiController/sendCode", "publicApiController/getVersion", "publicApiController/getIntroInfo",
            "publicApiController/getConfig", "publicApiController/getServicePhone"));

    private static volatile Integer versionOverride;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private Store store;
    private String baseUrl;

    private BackendServer() {
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.baseUrl = "http://127.0.0.1:" + b.server.getAddress().getPort();
        b.store = new Store(b.baseUrl);
        Store s = b.store;
        b.apis.put("userApiController", new UserApi(s));
        b.apis.put("publicApiController", new PublicApi(s));
        b.apis.put("indexApiController", new IndexApi(s));
        b.apis.put("loopApiController", new LoopApi(s));
        b.apis.put("courseApiController", new CourseApi(s));
        b.apis.put("signApiController", new SignApi(s));
        b.apis.put("mallApiController", new MallApi(s));
        b.apis.put("payApiController", new PayApi(s));
        b.apis.put("redApiController", new RedApi(s));
        b.apis.put("storeApiController", new StoreApi(s));
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on " + b.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ hooks for tests and tries

    /** The last SMS code sent to phone (null if none is pending). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The current login token of the user with this phone; issues one if the user has none. */
    public String token(String phone) {
        synchronized (store) {
            JsonObject u = store.find("users", "phone", phone);
            if (u == null) return null;
            if (Store.s(u, "token").isEmpty()) u.addProperty("token", UUID.randomUUID().toString());
            return Store.s(u, "token");
        }
    }

    /** Marks a mall order as sent (flagStatus "2") with a courier code/number. */
    public void shipOrder(String orderId, String expCode, String expNo) {
        synchronized (store) {
            JsonObject o = store.byId("orders", orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.addProperty("flagStatus", "2");
            o.addProperty("isDeliver", "1");
            o.addProperty("expCode", expCode);
            o.addProperty("expNo", expNo);
        }
    }

    /** The stock left of a mall goods. */
    public int stock(String goodsId) {
        synchronized (store) {
            return Store.i(store.byId("goods", goodsId), "stock");
        }
    }

    /** Sets the review state of a user's centre application: "1" checking, "2" passed, "-1" refused. */
    public void setApplyStatus(String phone, String status) {
        synchronized (store) {
            JsonObject u = store.find("users", "phone", phone);
            JsonObject a = u == null ? null : store.find("applications", "userId", Store.s(u, "id"));
            if (a == null) throw new IllegalArgumentException("no application for " + phone);
            a.addProperty("status", status);
        }
    }

    /** Overrides the versionNo answered by getVersion for every server (seed value: 1); null resets. */
    public static void setVersion(Integer versionNo) {
        versionOverride = versionNo;
    }

    static Integer versionOverride() {
        return versionOverride;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring(7));
            } else if (path.equals("/share")) {
                sharePage(ex);
            } else {
                byte[] body = Store.readAll(ex.getRequestBody());
                answer(ex, api(path, new Req(ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body)));
            }
        } catch (RuntimeException e) {
            answer(ex, envelope(500, "服务器错误：" + e, null));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Req r) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("api") || !apis.containsKey(parts[2])) {
            return envelope(404, "接口不存在", null);
        }
        synchronized (store) {
            try {
                if (!OPEN.contains(parts[2] + "/" + parts[3])) {
                    JsonObject u = store.user(r.p("userId"));
                    String token = r.p("tokenAPP");
                    if (u == null || token.isEmpty() || !token.equals(Store.s(u, "token"))) {
                        return envelope(401, "登录已失效，请重新登录", null);
                    }
                    r.user = u;
                }
                Object data = apis.get(parts[2]).call(parts[3], r);
                return envelope(200, "success", data instanceof JsonElement ? (JsonElement) data : Store.el(data));
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), null);
            } catch (IOException e) {
                return envelope(500, "服务器错误：" + e.getMessage(), null);
            }
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void answer(HttpExchange ex, JsonObject envelope) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path p = store.filesDir.resolve(name).normalize();
        if (name.contains("/") || name.contains("..") || !p.startsWith(store.filesDir) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(p));
    }

    /** /share?type=1|2|3&id=..: a small page with the shared post's or article's title and text. */
    private void sharePage(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getRawQuery(), null, new byte[0]);
        JsonObject o;
        synchronized (store) {
            o = store.byId("3".equals(r.p("type")) ? "knowledge" : "loops", r.p("id"));
        }
        String html = o == null ? "<p>内容不存在</p>"
                : "<h3>" + esc(Store.s(o, "title")) + "</h3><p>" + esc(Store.s(o, "content")) + "</p>";
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + html
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Takes a circle post down as the platform would (delUser "1"): it stays listed, marked deleted. */
    public void takeDownPost(String loopId) {
        synchronized (store) {
            store.byId("loops", loopId).addProperty("delUser", "1");
        }
    }

    /** Takes a mall goods out of the mall (as its keeper would): it is listed no more. */
    public void removeGoods(String goodsId) {
        synchronized (store) {
            store.t("goods").remove(store.byId("goods", goodsId));
        }
    }

    /** Runs r while requests wait for their answers (as on a slow network); they are answered when r ends. */
    public void whileAnswersWait(Runnable r) {
        synchronized (store) {
            r.run();
        }
    }

    /** Adds a time slot to a class course on the date `day` days from today, as the centre would. */
    public void addCourseSlot(String courseId, int day, String slot) {
        synchronized (store) {
            String date = java.time.LocalDate.now().plusDays(day).toString();
            for (JsonElement e : Store.arr(store.byId("courses", courseId), "schedule")) {
                if (date.equals(Store.s(e.getAsJsonObject(), "date"))) e.getAsJsonObject().getAsJsonArray("times").add(slot);
            }
        }
    }
}
