// Stand-in for the app's backend server (not to be had): working replacement, HTTP on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import push.PushServer;

/**
 * The driver backend: each path is one small method; every answer is the HttpData envelope
 * {code, msg, data, currentPage, totalPage}. Code 200 = success, 401 = token missing or unknown
 * (the app's RequestHandler posts NOT_AUTHORISED), 400 = refused with msg, 404 = no such path.
 * State starts from backend-data.json (drivers, their vehicles, published messages) and changes with the requests.
 */
public final class BackendServer {

    public static final int OK = 200;
    public static final int REFUSED = 400;
    public static final int NOT_AUTHORISED = 401;
    public static final int NO_SUCH_PATH = 404;

    /** One path: the answer's data, or a Refusal. */
    interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** A request as the routes see it: its parameters (query, JSON or multipart body), files, token and driver. */
    static final class Call {
        final JsonObject params;
        final Map<String, byte[]> files = new HashMap<>();
        final String token;
        final JsonObject driver;

        Call(JsonObject params, String token, JsonObject driver) {
            this.params = params;
            this.token = token;
            this.driver = driver;
        }

        String string(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** Refuses a request with a code and the msg the app shows. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> openRoutes = new HashMap<>();
    private final Map<String, Route> signedInRoutes = new HashMap<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Set<JsonObject> mayChangeMobile = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private JsonArray feedbackClassify;
    private JsonObject version;
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> hubs = new LinkedHashMap<>();
    private final Map<String, String> answeredAlerts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private PushServer pushServer;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement driver : data.getAsJsonArray("drivers")) {
                drivers.put(driver.getAsJsonObject().get("mobile").getAsString(), driver.getAsJsonObject());
            }
            feedbackClassify = data.getAsJsonArray("feedbackClassify");
            version = data.getAsJsonObject("version");
            for (JsonElement message : data.getAsJsonArray("messages")) {
                messages.add(message.getAsJsonObject());
            }
            for (JsonElement hub : data.getAsJsonArray("hubs")) {
                hubs.put(hub.getAsJsonObject().get("hubCode").getAsString(), hub.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        openRoutes.put("/auth/dGetCodeV3", this::getCode);
        openRoutes.put("/auth/dLogin", this::login);
        signedInRoutes.put("/auth/dLogout", this::logout);
        signedInRoutes.put("/profile/dGetProfile", this::profile);
        signedInRoutes.put("/profile/dEditProfile", this::editProfile);
        signedInRoutes.put("/profile/getVerificationCodeV2", this::codeToOwnPhone);
        signedInRoutes.put("/profile/validateAuthCode", this::validateAuthCode);
        signedInRoutes.put("/profile/getVerificationCodeByMobileV2", this::codeToNewPhone);
        signedInRoutes.put("/profile/dEditMobile", this::editMobile);
        signedInRoutes.put("/profile/deleteDriver", this::deleteDriver);
        signedInRoutes.put("/feedback/getFeedbackClassify", this::feedbackClassify);
        signedInRoutes.put("/fileupload/image", this::uploadImage);
        signedInRoutes.put("/feedback/addFeedback", this::addFeedback);
        signedInRoutes.put("/common/dGetVersion", this::version);
        openRoutes.put("/push/send", this::sendPush);
        signedInRoutes.put("/message/getMessagePageList", this::messagePage);
        signedInRoutes.put("/message/getMessageById", this::messageById);
        signedInRoutes.put("/transport/dGetTransportHubDetail", this::hubDetail);
    }

    // ---- paths ----

    /** Issues a fresh 6-digit code for a known phone and prints it to the log. */
    private Object getCode(Call call) throws Refusal {
        String phone = call.string("phone");
        if (!drivers.containsKey(phone)) {
            throw new Refusal(REFUSED, "该手机号未注册");
        }
        issueCode(phone);
        return null;
    }

    private void issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
    }

    /** Uses up the code issued for a phone; refuses when it is not that code. */
    private void checkCode(String phone, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refusal(REFUSED, "验证码错误");
        }
        codes.remove(phone);
    }

    /** Checks phone + the code issued for it (used once), issues a token, answers the driver. */
    private Object login(Call call) throws Refusal {
        String phone = call.string("phone");
        checkCode(phone, call.string("code"));
        JsonObject driver = drivers.get(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, driver);
        driver.addProperty("socketId", call.string("socketId"));
        return driverBean(driver, token);
    }

    private Object logout(Call call) {
        tokens.remove(call.token);
        return null;
    }

    private Object profile(Call call) {
        return driverBean(call.driver, call.token);
    }

    private Object editProfile(Call call) throws Refusal {
        String name = call.string("driverName");
        if (name == null || name.trim().length() < 2) {
            throw new Refusal(REFUSED, "姓名不合法");
        }
        call.driver.addProperty("driverName", name);
        return null;
    }

    /** A code to the driver's own phone (phone change, deregistration). */
    private Object codeToOwnPhone(Call call) {
        issueCode(call.driver.get("mobile").getAsString());
        return null;
    }

    /** Checks the code sent to the driver's own phone; then the phone may be changed. */
    private Object validateAuthCode(Call call) throws Refusal {
        checkCode(call.driver.get("mobile").getAsString(), call.string("code"));
        mayChangeMobile.add(call.driver);
        return null;
    }

    /** A code to a new phone that no driver has. */
    private Object codeToNewPhone(Call call) throws Refusal {
        String mobile = call.string("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refusal(REFUSED, "手机号格式错误");
        }
        if (drivers.containsKey(mobile)) {
            throw new Refusal(REFUSED, "该手机号已被使用");
        }
        issueCode(mobile);
        return null;
    }

    /** Moves the driver to the new phone: own phone checked before, code of the new phone now. */
    private Object editMobile(Call call) throws Refusal {
        String mobile = call.string("mobile");
        if (!mayChangeMobile.contains(call.driver)) {
            throw new Refusal(REFUSED, "请先验证原手机号");
        }
        if (drivers.containsKey(mobile)) {
            throw new Refusal(REFUSED, "该手机号已被使用");
        }
        checkCode(mobile, call.string("code"));
        mayChangeMobile.remove(call.driver);
        drivers.remove(call.driver.get("mobile").getAsString());
        call.driver.addProperty("mobile", mobile);
        drivers.put(mobile, call.driver);
        return null;
    }

    /** Deletes the driver (its own phone and the code sent to it) and drops its tokens. */
    private Object deleteDriver(Call call) throws Refusal {
        String mobile = call.driver.get("mobile").getAsString();
        if (!mobile.equals(call.string("mobile"))) {
            throw new Refusal(REFUSED, "手机号与账号不符");
        }
        checkCode(mobile, call.string("code"));
        drivers.remove(mobile);
        tokens.values().removeIf(driver -> driver == call.driver);
        return null;
    }

    private Object feedbackClassify(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement classify : feedbackClassify) {
            if (classify.getAsJsonObject().get("type").getAsString().equals(call.string("type"))) {
                list.add(classify);
            }
        }
        return list;
    }

    /** Keeps the uploaded file; its documentUrl (+".jpg", as the app adds) names it afterwards. */
    private Object uploadImage(Call call) throws Refusal {
        byte[] file = call.files.get("photoInput");
        if (file == null || file.length == 0) {
            throw new Refusal(REFUSED, "文件为空");
        }
        String name = UUID.randomUUID().toString().replace("-", "");
        uploads.put(name, file);
        JsonObject bean = new JsonObject();
        bean.addProperty("documentName", name);
        bean.addProperty("documentUrl", "/files/" + name);
        return bean;
    }

    /** Stores feedback of a known category; every image link must name an upload ([""] = none). */
    private Object addFeedback(Call call) throws Refusal {
        JsonObject classify = null;
        for (JsonElement c : feedbackClassify) {
            if (c.getAsJsonObject().get("id").getAsString().equals(call.string("classifyId"))) {
                classify = c.getAsJsonObject();
            }
        }
        if (classify == null || !classify.get("type").getAsString().equals(call.string("type"))) {
            throw new Refusal(REFUSED, "反馈分类不存在");
        }
        String content = call.string("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(REFUSED, "请填写反馈内容");
        }
        if (call.params.get("driverId").getAsInt() != call.driver.get("idx").getAsInt()) {
            throw new Refusal(REFUSED, "司机不符");
        }
        JsonArray images = call.params.getAsJsonArray("imageUrls");
        boolean none = images != null && images.size() == 1 && images.get(0).getAsString().isEmpty();
        if (images == null || !none) {
            for (JsonElement url : images == null ? new JsonArray() : images) {
                String link = url.getAsString();
                if (!link.startsWith("/files/") || !link.endsWith(".jpg")
                        || !uploads.containsKey(link.substring(7, link.length() - 4))) {
                    throw new Refusal(REFUSED, "图片地址无效");
                }
            }
        }
        JsonObject stored = call.params.deepCopy();
        stored.addProperty("mobile", call.driver.get("mobile").getAsString());
        feedback.add(stored);
        return null;
    }

    /** The newest app version for the asked app and device type. */
    private Object version(Call call) throws Refusal {
        if (!version.get("appType").getAsString().equals(call.string("appType"))
                || !version.get("appDeviceType").getAsString().equals(call.string("appDeviceType"))) {
            throw new Refusal(REFUSED, "未知的应用");
        }
        return version;
    }

    /** Pushes {message} (JSON) to the driver connected to the push server with {socketId}; answers the push id. */
    private Object sendPush(Call call) throws Refusal {
        JsonElement message = call.params.get("message");
        if (pushServer == null || message == null) {
            throw new Refusal(REFUSED, "没有推送服务或消息");
        }
        String pushId = pushServer.push(call.string("socketId"), message.isJsonPrimitive() ? message.getAsString() : message.toString());
        if (pushId == null) {
            throw new Refusal(REFUSED, "司机不在线");
        }
        return pushId;
    }

    /** One page (currentPage from 1, pageSize) of the messages with queryVO.status, pinned first, then newest first. */
    private Object messagePage(Call call) throws Refusal {
        int page = call.params.has("currentPage") ? call.params.get("currentPage").getAsInt() : 1;
        int size = call.params.has("pageSize") ? call.params.get("pageSize").getAsInt() : 20;
        if (page < 1 || size < 1) {
            throw new Refusal(REFUSED, "分页参数错误");
        }
        JsonElement query = call.params.get("queryVO");
        String status = query != null && query.isJsonObject() && query.getAsJsonObject().has("status")
                ? query.getAsJsonObject().get("status").getAsString() : "Y";
        List<JsonObject> list = messages.stream()
                .filter(m -> status.equals(m.get("status").getAsString()))
                .sorted(Comparator.comparing((JsonObject m) -> !"Y".equals(m.get("isTop").getAsString()))
                        .thenComparing(m -> -m.get("createTime").getAsLong()))
                .collect(Collectors.toList());
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private Object messageById(Call call) throws Refusal {
        for (JsonObject message : messages) {
            if (message.get("id").getAsString().equals(call.string("id"))) {
                return message;
            }
        }
        throw new Refusal(REFUSED, "消息不存在");
    }

    /** The hub with its distance (m) from lat/lng; otw with a notifyId records the driver answering that alert. */
    private Object hubDetail(Call call) throws Refusal {
        JsonObject hub = hubs.get(call.string("hubCode"));
        if (hub == null) {
            throw new Refusal(REFUSED, "枢纽不存在");
        }
        if (call.string("lat") == null || call.string("lng") == null) {
            throw new Refusal(REFUSED, "缺少位置");
        }
        JsonObject answer = hub.deepCopy();
        double lat = Double.parseDouble(call.string("lat"));
        double lng = Double.parseDouble(call.string("lng"));
        double hubLng = hub.getAsJsonArray("gps").get(0).getAsDouble();
        double hubLat = hub.getAsJsonArray("gps").get(1).getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(hubLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(hubLat)) * Math.pow(Math.sin(Math.toRadians(hubLng - lng) / 2), 2);
        answer.addProperty("distance", (int) Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(a))));
        answer.addProperty("updOn", System.currentTimeMillis());
        String notifyId = call.string("notifyId");
        if ("true".equals(call.string("otw")) && notifyId != null && !notifyId.isEmpty()) {
            answeredAlerts.put(notifyId, call.driver.get("mobile").getAsString());
        }
        return answer;
    }

    /** The driver (mobile) who answered a capacity-shortage alert, or null. */
    public synchronized String answeredAlert(String notifyId) {
        return answeredAlerts.get(notifyId);
    }

    /** The LoginBean fields: the driver, its current vehicle, the token. */
    private JsonObject driverBean(JsonObject driver, String token) {
        JsonObject bean = driver.deepCopy();
        bean.remove("vehicles");
        for (JsonElement vehicle : driver.getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("vehicleId").getAsInt() == driver.get("vehicleId").getAsInt()) {
                vehicle.getAsJsonObject().entrySet().forEach(e -> bean.add(e.getKey(), e.getValue()));
            }
        }
        bean.addProperty("token", token);
        return bean;
    }

    // ---- server ----

    /** Starts on an ephemeral port of 127.0.0.1. */
    public void start() {
        start(0);
    }

    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The push server that /push/send pushes through. */
    public void setPushServer(PushServer pushServer) {
        this.pushServer = pushServer;
    }

    /** The base url to point the app's backend host at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code last issued for a phone and not yet used. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The driver now registered under a phone (a copy), or null. */
    public synchronized JsonObject driver(String mobile) {
        JsonObject driver = drivers.get(mobile);
        return driver == null ? null : driver.deepCopy();
    }

    /** The feedback stored so far, oldest first (copies). */
    public synchronized List<JsonObject> feedback() {
        List<JsonObject> copies = new ArrayList<>();
        feedback.forEach(f -> copies.add(f.deepCopy()));
        return copies;
    }

    /** Sets the newest app version the server answers. */
    public synchronized void setVersion(String newest) {
        version.addProperty("version", newest);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        try {
            Object data = answer(exchange);
            envelope.put("code", OK);
            envelope.put("msg", "success");
            envelope.put("data", data);
        } catch (Refusal refusal) {
            envelope.put("code", refusal.code);
            envelope.put("msg", refusal.getMessage());
            status = refusal.code == NO_SUCH_PATH ? 404 : 200;
        }
        envelope.put("currentPage", 0);
        envelope.put("totalPage", 0);
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A multipart body: file parts into call.files, the others into call.params. */
    private static void readParts(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                call.files.put(name.group(1), value);
            } else {
                call.params.addProperty(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized Object answer(HttpExchange exchange) throws IOException, Refusal {
        String path = exchange.getRequestURI().getPath();
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                body.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            }
        }
        String token = exchange.getRequestHeaders().getFirst("x-me-token");
        Call call = new Call(params, token, token == null ? null : tokens.get(token));
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readParts(exchange.getRequestBody().readAllBytes(), contentType.substring(contentType.indexOf("boundary=") + 9), call);
        }
        Route route = openRoutes.get(path);
        if (route == null) {
            route = signedInRoutes.get(path);
            if (route == null) {
                throw new Refusal(NO_SUCH_PATH, "no such path: " + path);
            }
            if (call.driver == null) {
                throw new Refusal(NOT_AUTHORISED, "登录已失效，请重新登录");
            }
        }
        return route.answer(call);
    }
}
