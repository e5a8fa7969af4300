// Stand-in for the app's API server (and the DuoYou API): a small in-memory HTTP server used by runs and tests.
// Seed data comes from one JSON file (seed.json beside this class); "{base}" in it becomes the server's base URL,
// and every "{base}files/<name>" it mentions is served as a small generated file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int VIDEO_BATCH = 3;
    // the DuoYou app key SignUtil signs with
    private static final String DUOYOU_APP_KEY = "evvonex_duoyou_app_key";
    // user fields kept by the server and never sent to the app
    private static final String[] PRIVATE_FIELDS = {"pwd", "openid", "unionid", "uuid", "gender", "device", "session"};
    // a 1x1 PNG, served for every .png the seed mentions
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private interface Handler {
        /** Answers one call; user is the caller checked by token and id, or null when the call has neither. */
        JsonObject handle(Map<String, String> form, JsonObject user, byte[] body);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    // bind tokens from checkBindPhone, each to its phone
    private final Map<String, String> bindTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> signCounts = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private long nextUserId = 1;
    private int videoBatch;
    private int uploads;

    private StubApiServer(int port, File seedFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        seed = new JsonParser().parse(text).getAsJsonObject();
        Matcher m = Pattern.compile(Pattern.quote(baseUrl + "files/") + "([\\w.-]+)").matcher(text);
        while (m.find()) {
            String name = m.group(1);
            files.put(name, name.endsWith(".png") ? PNG : ("stub file " + name).getBytes(StandardCharsets.UTF_8));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.add(u);
            nextUserId = Math.max(nextUserId, u.get("id").getAsLong() + 1);
        }
        routes();
        server.createContext("/", this::serve);
        server.start();
        log("started at " + baseUrl + " with " + seedFile);
    }

    public static StubApiServer start(int port, File seedFile) throws IOException {
        return new StubApiServer(port, seedFile);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The latest SMS code issued for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Every log line so far: one per request (method, path, parameters), plus codes, tokens and device reports. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** Serves data at {base}files/<name>, e.g. a game APK large enough to report progress. */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** The android_version_code getVersionInfo offers (31 is the app's own). */
    public synchronized void setVersionCode(int code) {
        seed.getAsJsonObject("version").addProperty("android_version_code", String.valueOf(code));
    }

    /** The openFuli showNewcomerBenefits answers (the seed's is true). */
    public synchronized void setOpenFuli(boolean open) {
        seed.addProperty("openFuli", open);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/stubserver/seed.json");
        StubApiServer s = start(port, data);
        System.out.println("Stub API server running at " + s.baseUrl());
    }

    private void routes() {
        routes.put("api/getCaptcha", this::captcha);
        routes.put("api/getaliyunCaptcha", this::captcha);
        routes.put("api/wechatLogin", this::wechatLogin);
        routes.put("api/checkBindPhone", (f, u, b) -> {
            // checks the code without using it up: the login that follows sends it again
            String phone = f.get("phone");
            if (!validPhone(phone)) return reply(400, "手机号格式错误");
            if (!codeMatches(phone, f.get("captcha"))) return reply(400, "验证码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            bindTokens.put(token, phone);
            log("bind token for " + phone + ": " + token);
            JsonObject data = new JsonObject();
            data.addProperty("bindPhoneToken", token);
            return ok(data);
        });
        routes.put("api/phoneNumberPasswordLogin", (f, u, b) -> {
            String phone = f.get("phone");
            if (!validPhone(phone)) return reply(400, "手机号格式错误");
            JsonObject user = find("phone", phone);
            if (user == null || isEmpty(f.get("pwd")) || !str(user, "pwd").equals(f.get("pwd"))) return reply(400, "手机号或密码错误");
            return login(user);
        });
        routes.put("api/loginByCaptcha", (f, u, b) -> {
            String phone = f.get("phone");
            if (!validPhone(phone)) return reply(400, "手机号格式错误");
            if (!codeMatches(phone, f.get("captcha"))) return reply(400, "验证码错误");
            return login(userByPhone(phone));
        });
        routes.put("api/loginByTourist", (f, u, b) -> {
            String uuid = f.get("uuid");
            JsonObject user = isEmpty(uuid) ? null : find("uuid", uuid);
            if (user == null) {
                user = newUser();
                user.addProperty("uuid", uuid);
            }
            return login(user);
        });
        routes.put("api/getVersionInfo", (f, u, b) -> ok(seed.get("version")));
        routes.put("api/openScreenAd", (f, u, b) -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("openScreenAds")) {
                if (str(e.getAsJsonObject(), "adType").equals(f.get("adType"))) ads.add(e);
            }
            return ok(ads);
        });
        routes.put("api/aliyunPushUpdate", (f, u, b) -> {
            JsonObject device = new JsonObject();
            for (String k : new String[]{"pushId", "deviceIds", "systemModel", "systemVersion", "installUo"}) {
                device.addProperty(k, f.get(k));
            }
            u.add("device", device);
            log("device report from user " + u.get("id") + " token " + str(u, "token") + ": " + device);
            return ok(null);
        });
        routes.put("api/getSecuritySession", (f, u, b) -> {
            u.addProperty("session", f.get("session"));
            log("security session from user " + u.get("id") + " token " + str(u, "token") + ": " + f.get("session"));
            return ok(null);
        });
        routes.put("api/signInData", (f, u, b) -> {
            JsonArray slots = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("signTypes")) {
                JsonObject slot = e.getAsJsonObject().deepCopy();
                Integer count = signCounts.get(signKey(u, slot.get("type").getAsInt()));
                slot.addProperty("current", count == null ? 0 : count);
                slots.add(slot);
            }
            return ok(slots);
        });
        routes.put("api/videoSign", (f, u, b) -> {
            // one more sign of that type today, refused at its limit; answers each slot's count
            int type = Integer.parseInt(f.get("type"));
            JsonObject signType = null;
            for (JsonElement e : seed.getAsJsonArray("signTypes")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) signType = e.getAsJsonObject();
            }
            if (signType == null) return reply(400, "签到类型错误");
            Integer count = signCounts.get(signKey(u, type));
            int current = count == null ? 0 : count;
            if (current >= signType.get("limit").getAsInt()) return reply(400, "今日签到次数已用完");
            signCounts.put(signKey(u, type), current + 1);
            int min = signType.get("minCoin").getAsInt();
            int coin = min + random.nextInt(signType.get("maxCoin").getAsInt() - min + 1);
            log("video sign type " + type + " by user " + u.get("id") + ": " + (current + 1) + ", coin " + coin);
            JsonArray slots = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("signTypes")) {
                Integer c = signCounts.get(signKey(u, e.getAsJsonObject().get("type").getAsInt()));
                JsonObject slot = new JsonObject();
                slot.addProperty("current", c == null ? 0 : c);
                slots.add(slot);
            }
            JsonObject data = new JsonObject();
            data.addProperty("coin", coin);
            data.add("data", slots);
            JsonObject answer = ok(data);
            answer.addProperty("signType", type);
            return answer;
        });
        routes.put("api/getAlipayId", (f, u, b) -> {
            JsonObject data = new JsonObject();
            data.addProperty("alipayId", String.format("2088%012d", u.get("id").getAsLong()));
            return ok(data);
        });
        routes.put("api/bindPhone", (f, u, b) -> {
            // binds the phone to the caller and answers the whole user, token included
            String phone = f.get("phone");
            if (!validPhone(phone)) return reply(400, "手机号格式错误");
            if (!codeMatches(phone, f.get("captcha"))) return reply(400, "验证码错误");
            u.addProperty("phone", phone);
            log("phone " + phone + " bound to user " + u.get("id"));
            JsonObject data = u.deepCopy();
            for (String k : PRIVATE_FIELDS) data.remove(k);
            return ok(data);
        });
        routes.put("api/withdrawalSuccessDisplay", (f, u, b) -> ok(seed.get("withdrawals")));
        routes.put("api/allGamesList", (f, u, b) -> ok(seed.get("games")));
        routes.put("api/showNewcomerBenefits", (f, u, b) -> {
            JsonObject data = new JsonObject();
            data.add("openFuli", seed.get("openFuli"));
            return ok(data);
        });
        routes.put("api/forceBindingPhone", (f, u, b) -> {
            // the installParam form (no user) never forces binding
            JsonObject data = new JsonObject();
            data.addProperty("isBindPhone", u != null && isEmpty(str(u, "phone")));
            return ok(data);
        });
        routes.put("api/tuiguangReward", (f, u, b) -> {
            JsonArray rows = seed.getAsJsonArray("inviteIncome");
            int page = isEmpty(f.get("page")) ? 0 : Integer.parseInt(f.get("page"));
            JsonArray out = new JsonArray();
            for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++) {
                out.add(rows.get(i));
            }
            return ok(out);
        });
        routes.put("api/participationRecord", (f, u, b) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("participationRecords")) {
                if (str(e.getAsJsonObject(), "userId").equals(str(u, "id"))) out.add(e);
            }
            return ok(out);
        });
        routes.put("api/searchGames", (f, u, b) -> {
            // own games whose name or description holds the keyword, ignoring case
            String word = f.getOrDefault("keyword", "").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (!word.isEmpty() && (str(g, "name") + "\n" + str(g, "description")).toLowerCase().contains(word)) out.add(g);
            }
            return ok(out);
        });
        routes.put("api/shortVideoData", (f, u, b) -> {
            // each call answers the next batch, starting over after the last one
            JsonArray videos = seed.getAsJsonArray("shortVideos");
            int batches = (videos.size() + VIDEO_BATCH - 1) / VIDEO_BATCH;
            JsonArray out = new JsonArray();
            if (batches > 0) {
                int start = (videoBatch++ % batches) * VIDEO_BATCH;
                for (int i = start; i < Math.min(videos.size(), start + VIDEO_BATCH); i++) out.add(videos.get(i));
            }
            return ok(out);
        });
        routes.put("api/uploadImage", (f, u, b) -> {
            String name = "upload" + (++uploads) + ".png";
            files.put(name, b);
            log("stored " + name + " (" + b.length + " bytes)");
            JsonObject answer = reply(200, "上传成功");
            answer.addProperty("url", baseUrl + "files/" + name);
            return answer;
        });
        routes.put("api/duoyouGameList", (f, u, b) -> {
            // the DuoYou games of one home tab (kind 0-3)
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("duoyouGames")) {
                if (str(e.getAsJsonObject(), "kind").equals(f.get("type"))) out.add(e);
            }
            return ok(out);
        });
        routes.put("duoyou/getBanner", (f, u, b) -> {
            // SignUtil's rule: md5 of the sorted "k=v&" pairs (sign left out) followed by the app key
            Map<String, String> signed = new TreeMap<>(f);
            String sign = signed.remove("sign");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            if (!signed.containsKey("media_id") || !md5(text + DUOYOU_APP_KEY).equals(sign)) return reply(403, "签名错误");
            return ok(seed.get("banners"));
        });
    }

    private JsonObject captcha(Map<String, String> f, JsonObject u, byte[] b) {
        String phone = f.get("phone");
        if (!validPhone(phone)) return reply(400, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return reply(200, "验证码已发送");
    }

    /** Phone and code log in by phone; a WeChat profile (openid) logs in by openid and needs a bound or given phone. */
    private JsonObject wechatLogin(Map<String, String> f, JsonObject u, byte[] b) {
        String phone = f.get("phone");
        String openid = f.get("openid");
        boolean hasPhone = !isEmpty(phone);
        if (hasPhone && !validPhone(phone)) return reply(400, "手机号格式错误");
        if (hasPhone && !codeMatches(phone, f.get("code"))) return reply(400, "验证码错误");
        if (isEmpty(openid)) {
            if (!hasPhone) return reply(400, "手机号格式错误");
            return login(userByPhone(phone));
        }
        // a bind token (sent as accessToken) must be one checkBindPhone gave for this phone
        String bindToken = f.get("accessToken");
        if (!isEmpty(bindToken) && !String.valueOf(phone).equals(bindTokens.get(bindToken))) {
            return reply(400, "绑定凭证无效");
        }
        JsonObject user = find("openid", openid);
        if (user == null && hasPhone) {
            // a phone account gets the WeChat profile attached
            user = find("phone", phone);
            if (user != null) user.addProperty("openid", openid);
        }
        if (user == null) {
            user = newUser();
            user.addProperty("openid", openid);
            user.addProperty("unionid", f.get("unionid"));
            user.addProperty("gender", f.get("gender"));
            if (!isEmpty(f.get("name"))) user.addProperty("name", f.get("name"));
            if (!isEmpty(f.get("iconurl"))) user.addProperty("headimgurl", f.get("iconurl"));
        }
        if (hasPhone) {
            user.addProperty("phone", phone);
        } else if (isEmpty(str(user, "phone"))) {
            return reply(1100, "未绑定手机");
        }
        return login(user);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        log(ex.getRequestMethod() + " /" + path + " " + form);
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                out = files.get(path.substring(6));
                contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                        : path.endsWith(".html") ? "text/html; charset=utf-8"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else {
                JsonObject answer;
                Handler h = routes.get(path);
                if (h == null) {
                    status = 404;
                    answer = reply(404, "no such endpoint: " + path);
                } else if (form.containsKey("token") || form.containsKey("id")) {
                    JsonObject user = find("token", form.get("token"));
                    answer = user == null || !user.get("id").getAsString().equals(form.get("id"))
                            ? reply(401, "登录已失效") : call(h, form, user, body);
                } else {
                    answer = call(h, form, null, body);
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        // the JDK server gives a HEAD answer no length of its own; downloaders (okdownload) read the file's there
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(out);
            }
        }
    }

    private JsonObject call(Handler h, Map<String, String> form, JsonObject user, byte[] body) {
        try {
            return h.handle(form, user, body);
        } catch (RuntimeException e) {
            log("error: " + e);
            return reply(500, "服务器错误: " + e.getMessage());
        }
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        log("token for user " + user.get("id") + ": " + token);
        JsonObject data = user.deepCopy();
        for (String k : PRIVATE_FIELDS) data.remove(k);
        return ok(data);
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        long id = nextUserId++;
        u.addProperty("id", id);
        u.addProperty("name", "用户" + id);
        u.addProperty("phone", "");
        u.addProperty("qudaoId", 0);
        users.add(u);
        return u;
    }

    private JsonObject userByPhone(String phone) {
        JsonObject user = find("phone", phone);
        if (user == null) {
            user = newUser();
            user.addProperty("phone", phone);
        }
        return user;
    }

    private JsonObject find(String field, String value) {
        if (isEmpty(value)) return null;
        for (JsonObject u : users) {
            if (value.equals(str(u, field))) return u;
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return !isEmpty(code) && code.equals(codes.get(phone));
    }

    private String signKey(JsonObject user, int type) {
        return user.get("id").getAsString() + "|" + LocalDate.now() + "|" + type;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = reply(200, "success");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static void parseForm(String text, Map<String, String> form) throws UnsupportedEncodingException {
        if (isEmpty(text)) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            form.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[StubApiServer] " + line);
    }
}
