/*
 * Stand-in for the live-shopping platform's backend API (the service behind ApiBiz). A small HTTP
 * server on a loopback port that serves every ApiBiz path with the shapes of network/req and
 * network/rsp, on in-memory data seeded from stubs/backend/seed.json: it signs in with WeChat
 * codes, issues tokens with expiry times, answers code 1001 to a missing or unknown token, pages
 * and deletes the watch history, makes and resolves share passwords, and answers per org. Files
 * under stubs/backend/files are served at /files/ (images and the app's .apk).
 *
 * Start: BackendServer.start(0) returns the base URL ("http://127.0.0.1:PORT/"); stop() ends it.
 * Alone: java backend.BackendServer [port] [seed.json]. The seed path may also be set with the
 * system property vlb.seed. "{base}" in seeded texts becomes the base URL.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Business codes the app reads from the body (HTTP status stays 200). */
    static final int OK = 200, TOKEN_INVALID = 1001, BAD_REQUEST = 400, NOT_FOUND = 404;

    /** WeChat's side: one-time sign-in codes, code to {openId, expiry in ms}. */
    private static final Map<String, Object[]> WX_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BackendServer running;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final File filesDir;
    private final Map<String, Session> sessions = new HashMap<>();
    /** Share password to {liveId, customerId of the sharer}. */
    private final Map<String, String[]> passwords = new HashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private HttpServer server;
    private String baseUrl;

    private static final class Session {
        String customerId;
        long accessExpire;
        long refreshAfter;
    }

    private BackendServer(File seed) throws IOException {
        data = JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject();
        filesDir = new File(seed.getParentFile(), "files");
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one), seeded from the default seed file. */
    public static synchronized String start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static synchronized String start(int port, File seed) throws IOException {
        stop();
        BackendServer backend = new BackendServer(seed);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
        running = backend;
        return backend.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            ((java.util.concurrent.ExecutorService) running.server.getExecutor()).shutdownNow();
            running = null;
        }
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    /**
     * WeChat's part of a sign-in: a one-time code for the WeChat account openId, valid for the
     * seed's wechat.codeSeconds. With a null openId the seed's default WeChat account is used.
     */
    public static String wxAuthCode(String openId) {
        long seconds = 300;
        if (running != null) {
            JsonObject wechat = running.data.getAsJsonObject("wechat");
            if (openId == null) openId = wechat.get("defaultOpenId").getAsString();
            seconds = wechat.get("codeSeconds").getAsLong();
        }
        String code = "wx" + randomHex(12);
        WX_CODES.put(code, new Object[]{openId, System.currentTimeMillis() + seconds * 1000});
        return code;
    }

    /** Ends the session of token at once, as if its accessExpire had passed (for tests). */
    public static synchronized void expire(String token) {
        if (running == null) return;
        synchronized (running) {
            Session session = running.sessions.get(token);
            if (session != null) session.accessExpire = 0;
        }
    }

    static File defaultSeed() {
        String path = System.getProperty("vlb.seed");
        if (path != null) return new File(path);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/backend/seed.json");
            if (seed.isFile()) return seed;
        }
        return new File("stubs/backend/seed.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String url = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("backend stand-in at " + url);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
                    if (parsed != null && parsed.isJsonObject()) body = parsed.getAsJsonObject();
                }
            }
            String token = exchange.getRequestHeaders().getFirst("authorization");
            JsonObject answer;
            synchronized (this) {
                answer = route(path, query, body, token);
            }
            int status = answer == null ? 404 : 200;
            if (answer == null) answer = fail(NOT_FOUND, "no such path " + path);
            send(exchange, status, "application/json; charset=utf-8",
                    gson.toJson(answer).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8",
                    gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject body, String token) {
        switch (path) {
            case "/customer/wechat-auth-login":
                return wxLogin(str(body, "code"));
            case "/app/version/last":
                return appVersion(q.get("systemType"));
            case "/suggestion/create":
                JsonObject suggestion = body.deepCopy();
                suggestion.addProperty("time", now());
                suggestions.add(suggestion);
                return ok(JsonNull.INSTANCE);
            case "/live/get":
                return liveDetail(q.get("liveId"));
            case "/live/get-setting":
                return liveSetting(q.get("liveId"));
            case "/org/default-customer-service":
                return customerService(q.get("orgId"));
            case "/promote/recruit/detail":
                return orgPart(q.get("rootOrgId"), "recruit");
            case "/org/portal/page/home":
                return orgPart(q.get("rootOrgId"), "home");
            case "/live/invite/poster/list":
                return posters(q.get("rootOrgId"));
            default:
                break;
        }
        JsonObject user = userOf(token);
        boolean known = path.equals("/customer/get-info") || path.equals("/customer/refresh-token")
                || path.equals("/customer/info/by/org") || path.equals("/asset/account-info")
                || path.equals("/order/count-status") || path.equals("/promoter/detail")
                || path.equals("/customer-points/task-config") || path.equals("/customer/app/list-live")
                || path.equals("/customer/app/list-org") || path.equals("/customer/app/del-live")
                || path.equals("/live/share-password") || path.equals("/live/resolve-share-password");
        if (!known) return null;
        if (user == null) return fail(TOKEN_INVALID, "登录信息失效，请重新登录");
        switch (path) {
            case "/customer/get-info":
                return ok(userInfo(user));
            case "/customer/refresh-token":
                return ok(newSession(user));
            case "/customer/info/by/org":
                return perOrg(user, q.get("rootOrgId"), "member");
            case "/asset/account-info":
                return accountInfo(user, q.get("orgId"));
            case "/order/count-status":
                return perOrg(user, q.get("orgId"), "orders");
            case "/promoter/detail":
                return perOrg(user, q.get("rootOrgId"), "promoter");
            case "/customer-points/task-config":
                return points(user, q.get("rootOrgId"));
            case "/customer/app/list-live":
                return history(user, intOf(q.get("page"), 1), intOf(q.get("pageSize"), 10));
            case "/customer/app/list-org":
                return orgList(user);
            case "/customer/app/del-live":
                return deleteHistory(user, str(body, "liveId"));
            case "/live/share-password":
                return sharePassword(user, str(body, "liveId"));
            default:
                return resolvePassword(user, str(body, "password"));
        }
    }

    // ---- sign-in and tokens ----

    private JsonObject wxLogin(String code) {
        Object[] grant = code == null ? null : WX_CODES.remove(code);
        if (grant == null || (long) grant[1] < System.currentTimeMillis()) {
            return fail(BAD_REQUEST, "微信授权码无效或已过期");
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (grant[0].equals(str(u.getAsJsonObject(), "openId"))) return ok(newSession(u.getAsJsonObject()));
        }
        return fail(BAD_REQUEST, "该微信未注册");
    }

    /** New token; accessExpire and refreshAfter are in seconds, as TokenBody reads them. */
    private JsonObject newSession(JsonObject user) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        Session session = new Session();
        session.customerId = str(user, "customerId");
        session.accessExpire = nowSeconds + data.get("tokenSeconds").getAsLong();
        session.refreshAfter = nowSeconds + data.get("refreshAfterSeconds").getAsLong();
        String token = randomHex(32);
        sessions.put(token, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", token);
        answer.addProperty("customerId", session.customerId);
        answer.addProperty("accessExpire", session.accessExpire);
        answer.addProperty("refreshAfter", session.refreshAfter);
        return answer;
    }

    private JsonObject userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) return null;
        if (session.accessExpire * 1000 < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (session.customerId.equals(str(u.getAsJsonObject(), "customerId"))) return u.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("orgs");
        info.remove("history");
        info.remove("perOrg");
        return info;
    }

    // ---- per org ----

    private JsonObject shop(String rootOrgId) {
        for (JsonElement s : data.getAsJsonArray("shops")) {
            if (s.getAsJsonObject().get("rootOrgId").getAsString().equals(rootOrgId)) return s.getAsJsonObject();
        }
        return null;
    }

    private JsonObject orgPart(String rootOrgId, String part) {
        JsonObject config = rootOrgId == null ? null : data.getAsJsonObject("orgConfig").getAsJsonObject(rootOrgId);
        if (config == null || !config.has(part)) return fail(NOT_FOUND, "店铺不存在");
        return ok(config.get(part));
    }

    private JsonObject customerService(String orgId) {
        JsonObject config = orgId == null ? null : data.getAsJsonObject("orgConfig").getAsJsonObject(orgId);
        if (config != null && config.has("customerService")) return ok(config.get("customerService"));
        return ok(data.get("defaultCustomerService"));
    }

    private JsonObject posters(String rootOrgId) {
        JsonObject config = rootOrgId == null ? null : data.getAsJsonObject("orgConfig").getAsJsonObject(rootOrgId);
        if (config == null || !config.has("posters")) return fail(NOT_FOUND, "店铺不存在");
        JsonArray list = new JsonArray();
        for (JsonElement p : config.getAsJsonArray("posters")) {
            JsonObject poster = p.getAsJsonObject().deepCopy();
            poster.addProperty("rootOrgId", rootOrgId);
            list.add(poster);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return ok(answer);
    }

    private JsonObject perOrg(JsonObject user, String rootOrgId, String part) {
        JsonObject mine = rootOrgId == null ? null : user.getAsJsonObject("perOrg").getAsJsonObject(rootOrgId);
        if (mine == null || !mine.has(part)) {
            return shop(rootOrgId) == null ? fail(NOT_FOUND, "店铺不存在") : ok(JsonNull.INSTANCE);
        }
        return ok(mine.get(part));
    }

    private JsonObject accountInfo(JsonObject user, String orgId) {
        JsonObject answer = perOrg(user, orgId, "account");
        if (answer.get("data") != null && answer.get("data").isJsonObject()) {
            JsonObject account = answer.getAsJsonObject("data").deepCopy();
            account.addProperty("customerId", str(user, "customerId"));
            account.addProperty("rootOrgId", orgId);
            answer.add("data", account);
        }
        return answer;
    }

    /** The org's points rules with this customer's own points merged in. */
    private JsonObject points(JsonObject user, String rootOrgId) {
        JsonObject config = rootOrgId == null ? null : data.getAsJsonObject("orgConfig").getAsJsonObject(rootOrgId);
        if (config == null || !config.has("points")) return fail(NOT_FOUND, "店铺未开通积分");
        JsonObject merged = config.getAsJsonObject("points").deepCopy();
        JsonObject mine = user.getAsJsonObject("perOrg").getAsJsonObject(rootOrgId);
        if (mine != null && mine.has("points")) {
            for (Map.Entry<String, JsonElement> e : mine.getAsJsonObject("points").entrySet()) {
                merged.add(e.getKey(), e.getValue());
            }
        }
        return ok(merged);
    }

    private JsonObject orgList(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement o : user.getAsJsonArray("orgs")) {
            JsonObject shop = shop(str(o.getAsJsonObject(), "rootOrgId"));
            if (shop == null) continue;
            JsonObject item = new JsonObject();
            item.add("rootOrgId", shop.get("rootOrgId"));
            item.add("name", shop.get("name"));
            item.add("cover", shop.get("cover"));
            item.add("watchTime", o.getAsJsonObject().get("watchTime"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return ok(answer);
    }

    // ---- live rooms ----

    private JsonObject room(String liveId) {
        for (JsonElement r : data.getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().get("liveId").getAsString().equals(liveId)) return r.getAsJsonObject();
        }
        return null;
    }

    private JsonObject liveDetail(String liveId) {
        JsonObject room = room(liveId);
        if (room == null) return fail(NOT_FOUND, "直播间不存在");
        JsonObject detail = room.deepCopy();
        detail.remove("wxShare");
        JsonObject shop = shop(str(room, "rootOrgId"));
        if (shop != null) {
            JsonObject orgInfo = new JsonObject();
            orgInfo.add("name", shop.get("name"));
            orgInfo.add("logo", shop.get("logo"));
            detail.add("rootOrgInfo", orgInfo);
        }
        detail.addProperty("nowTime", (double) System.currentTimeMillis());
        return ok(detail);
    }

    /** Share settings: the "wxShare" entry carries its WxShareContent as a JSON text. */
    private JsonObject liveSetting(String liveId) {
        JsonObject room = room(liveId);
        if (room == null) return fail(NOT_FOUND, "直播间不存在");
        JsonArray settings = new JsonArray();
        if (room.has("wxShare")) {
            JsonObject wx = new JsonObject();
            wx.addProperty("type", "wxShare");
            wx.addProperty("status", 1);
            wx.addProperty("content", gson.toJson(room.get("wxShare")));
            settings.add(wx);
        }
        JsonObject answer = new JsonObject();
        answer.add("setting", settings);
        return ok(answer);
    }

    /** Newest first; page counts from 1. total is the whole history's length. */
    private JsonObject history(JsonObject user, int page, int pageSize) {
        pageSize = Math.max(1, Math.min(pageSize, data.get("pageSizeMax").getAsInt()));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement h : user.getAsJsonArray("history")) all.add(h.getAsJsonObject());
        all.sort((a, b) -> str(b, "watchTime").compareTo(str(a, "watchTime")));
        JsonArray list = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * pageSize; i < all.size() && list.size() < pageSize; i++) {
            JsonObject entry = all.get(i);
            JsonObject room = room(str(entry, "liveId"));
            JsonObject item = new JsonObject();
            item.add("liveId", entry.get("liveId"));
            item.add("watchTime", entry.get("watchTime"));
            item.add("watchDuration", entry.get("watchDuration"));
            if (room != null) {
                item.add("name", room.get("name"));
                item.add("cover", room.get("cover"));
                item.add("status", room.get("status"));
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("total", all.size());
        return ok(answer);
    }

    private JsonObject deleteHistory(JsonObject user, String liveId) {
        JsonArray history = user.getAsJsonArray("history");
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getAsJsonObject().get("liveId").getAsString().equals(liveId)) {
                history.remove(i);
                return ok(JsonNull.INSTANCE);
            }
        }
        return fail(NOT_FOUND, "观看记录不存在");
    }

    /** One password per sharer and room; it maps back to the room in resolve-share-password. */
    private JsonObject sharePassword(JsonObject user, String liveId) {
        if (room(liveId) == null) return fail(NOT_FOUND, "直播间不存在");
        String customerId = str(user, "customerId");
        String password = null;
        for (Map.Entry<String, String[]> e : passwords.entrySet()) {
            if (e.getValue()[0].equals(liveId) && e.getValue()[1].equals(customerId)) password = e.getKey();
        }
        if (password == null) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder sb = new StringBuilder();
            do {
                sb.setLength(0);
                for (int i = 0; i < 8; i++) sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
            } while (passwords.containsKey(sb.toString()));
            password = sb.toString();
            passwords.put(password, new String[]{liveId, customerId});
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("password", password);
        return ok(answer);
    }

    /**
     * Finds a share password (resolveType 1) or a room link with liveId=... (resolveType 2) in the
     * text; the room's shop joins the customer's shop list.
     */
    private JsonObject resolvePassword(JsonObject user, String text) {
        if (text == null) return fail(BAD_REQUEST, "口令为空");
        String liveId = null, sharer = null;
        int type = 1;
        for (Map.Entry<String, String[]> e : passwords.entrySet()) {
            if (text.contains(e.getKey())) {
                liveId = e.getValue()[0];
                sharer = e.getValue()[1];
            }
        }
        int at = text.indexOf("liveId=");
        if (liveId == null && at >= 0) {
            String id = text.substring(at + 7).split("[&#\\s]")[0];
            if (room(id) != null) {
                liveId = id;
                type = 2;
            }
        }
        JsonObject room = liveId == null ? null : room(liveId);
        if (room == null) return fail(NOT_FOUND, "口令无效");
        JsonObject answer = new JsonObject();
        answer.addProperty("liveId", liveId);
        answer.add("name", room.get("name"));
        answer.add("cover", room.get("cover"));
        answer.addProperty("status", String.valueOf(room.get("status").getAsInt()));
        answer.addProperty("resolveType", type);
        if (sharer != null) answer.addProperty("customerId", sharer);
        addOrg(user, str(room, "rootOrgId"));
        return ok(answer);
    }

    private void addOrg(JsonObject user, String rootOrgId) {
        JsonArray orgs = user.getAsJsonArray("orgs");
        for (JsonElement o : orgs) {
            if (rootOrgId.equals(str(o.getAsJsonObject(), "rootOrgId"))) {
                o.getAsJsonObject().addProperty("watchTime", now());
                return;
            }
        }
        JsonObject org = new JsonObject();
        org.addProperty("rootOrgId", rootOrgId);
        org.addProperty("watchTime", now());
        orgs.add(org);
    }

    // ---- app version ----

    private JsonObject appVersion(String systemType) {
        JsonObject versions = data.getAsJsonObject("appVersions");
        if (systemType == null || !versions.has(systemType)) return fail(NOT_FOUND, "无此应用");
        JsonObject version = versions.getAsJsonObject(systemType).deepCopy();
        if (version.has("file")) version.addProperty("url", "{base}files/" + version.remove("file").getAsString());
        return ok(version);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(filesDir, URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.addProperty("msg", "success");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("message", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
