// Stand-in for the app's backend server (not to be had): working replacement, HTTP on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
        final Headers headers;

        Call(JsonObject params, String token, JsonObject driver, Headers headers) {
            this.params = params;
            this.token = token;
            this.driver = driver;
            this.headers = headers;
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

    /** A list answer with its place among the pages: the envelope's currentPage and totalPage. */
    static final class Page {
        final Object data;
        final int currentPage;
        final int totalPage;

        Page(Object data, int currentPage, int totalPage) {
            this.data = data;
            this.currentPage = currentPage;
            this.totalPage = totalPage;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> openRoutes = new HashMap<>();
    private final Map<String, Route> signedInRoutes = new HashMap<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private JsonArray fences;
    private int nextCheckInId = 1;
    private final Set<JsonObject> mayChangeMobile = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private JsonArray feedbackClassify;
    private JsonObject version;
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> hubs = new LinkedHashMap<>();
    private final Map<String, String> answeredAlerts = new HashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final Map<String, List<JsonObject>> ticketPosts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private PushServer pushServer;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement driver : data.getAsJsonArray("drivers")) {
                drivers.put(driver.getAsJsonObject().get("mobile").getAsString(), driver.getAsJsonObject());
            }
            addHotspotPaths(data);
            fences = data.getAsJsonArray("fences");
            for (JsonObject driver : drivers.values()) {
                String mobile = driver.get("mobile").getAsString();
                if (data.getAsJsonObject("dailyFares").has(mobile)) {
                    driver.add("dailyFare", data.getAsJsonObject("dailyFares").get(mobile).deepCopy());
                }
                for (JsonElement vehicle : driver.getAsJsonArray("vehicles")) {
                    String id = vehicle.getAsJsonObject().get("vehicleId").getAsString();
                    JsonObject devices = data.getAsJsonObject("vehicleDevices");
                    vehicle.getAsJsonObject().add("devices", devices.has(id) ? devices.get(id).deepCopy() : new JsonArray());
                }
            }
            feedbackClassify = data.getAsJsonArray("feedbackClassify");
            version = data.getAsJsonObject("version");
            for (JsonElement message : data.getAsJsonArray("messages")) {
                messages.add(message.getAsJsonObject());
            }
            for (JsonElement ticket : data.getAsJsonArray("tickets")) {
                tickets.add(ticket.getAsJsonObject());
            }
            for (JsonElement hub : data.getAsJsonArray("hubs")) {
                hubs.put(hub.getAsJsonObject().get("hubCode").getAsString(), hub.getAsJsonObject());
            }
            addHubPaths(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        openRoutes.put("/auth/dGetCodeV3", this::getCode);
        openRoutes.put("/auth/dLogin", this::login);
        signedInRoutes.put("/auth/dLogout", this::logout);
        signedInRoutes.put("/profile/dGetProfile", this::profile);
        // home screen
        signedInRoutes.put("/profile/dGetVehicleList", this::vehicleList);
        signedInRoutes.put("/profile/dChangeStatus", this::changeStatus);
        signedInRoutes.put("/profile/dChangeVehicle", this::changeVehicle);
        signedInRoutes.put("/profile/dGetPersonalQrCode", this::personalQrCode);
        signedInRoutes.put("/point/v2/dDeviceCheck", this::deviceCheck);
        signedInRoutes.put("/checkIn/exists", this::checkInExists);
        signedInRoutes.put("/checkIn/addDriverHubCheckIn", this::addCheckIn);
        signedInRoutes.put("/checkIn/driverHubCheckOut", this::checkOut);
        signedInRoutes.put("/airPolygon/getAirPolygonList", this::fences);
        signedInRoutes.put("/common/dGetRecTransportHub", this::recommendHubs);
        signedInRoutes.put("/common/dGetDailyFareWithFuture", this::dailyFare);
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
        openRoutes.put("/api/bus/verifyPassengerCode", this::verifyPassengerCode);
        for (String path : new String[]{"/api/bus/addBusTripRecord", "/api/bus/udPssgerNum", "/api/bus/postTripRoute",
                "/api/bus/updateArrivalTime", "/api/driver/navigation/upGaodeParams", "/api/driver/navigation/upDingDingParams"}) {
            openRoutes.put(path, call -> keepTicketPost(path, call));
        }
        addBookingPaths();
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

    // ---- home screen ----

    /** The driver's vehicles as VehicleListBean rows. */
    private Object vehicleList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement v : call.driver.getAsJsonArray("vehicles")) {
            JsonObject row = new JsonObject();
            row.addProperty("driverMobile", call.driver.get("mobile").getAsString());
            row.addProperty("driverName", call.driver.get("driverName").getAsString());
            row.addProperty("driverStatus", call.driver.get("driverStatus").getAsString());
            row.addProperty("vehicleId", v.getAsJsonObject().get("vehicleId").getAsLong());
            row.addProperty("vehicleNo", v.getAsJsonObject().get("vehicleNo").getAsString());
            row.addProperty("vehicleState", 1);
            list.add(row);
        }
        return list;
    }

    /** The driver's current vehicle, or null when none is bound. */
    private JsonObject currentVehicle(JsonObject driver) {
        for (JsonElement v : driver.getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().get("vehicleId").getAsLong() == driver.get("vehicleId").getAsLong()) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Toggles AVL/REST (no parameters); needs a bound vehicle; an open check-in ends with it. */
    private Object changeStatus(Call call) throws Refusal {
        if (currentVehicle(call.driver) == null) {
            throw new Refusal(REFUSED, "当前帐号未配置车辆");
        }
        String status = "AVL".equals(call.driver.get("driverStatus").getAsString()) ? "REST" : "AVL";
        call.driver.addProperty("driverStatus", status);
        endCheckIn(call.driver);
        JsonObject bean = new JsonObject();
        bean.addProperty("driverStatus", status);
        return bean;
    }

    /** Binds one of the driver's own vehicles; an open check-in ends with it. */
    private Object changeVehicle(Call call) throws Refusal {
        String id = call.string("vehicleId");
        for (JsonElement v : call.driver.getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().get("vehicleId").getAsString().equals(id)) {
                call.driver.addProperty("vehicleId", v.getAsJsonObject().get("vehicleId").getAsLong());
                endCheckIn(call.driver);
                return "";
            }
        }
        throw new Refusal(REFUSED, "车辆不存在");
    }

    /** The address of the driver's QR code image (served by this server). */
    private Object personalQrCode(Call call) {
        return url() + "/qrcode/" + call.driver.get("mobile").getAsString() + ".png";
    }

    /** The device items of the vehicle (it must be the driver's current one). */
    private Object deviceCheck(Call call) throws Refusal {
        JsonObject vehicle = currentVehicle(call.driver);
        if (vehicle == null || !vehicle.get("vehicleNo").getAsString().equals(call.string("vehicleNo"))) {
            throw new Refusal(REFUSED, "车辆不存在");
        }
        JsonArray items = vehicle.getAsJsonArray("devices").deepCopy();
        for (JsonElement item : items) {
            item.getAsJsonObject().addProperty("vehicleNo", vehicle.get("vehicleNo").getAsString());
        }
        return items;
    }

    /** The driver's open check-in (with checkOutTime set when the server ended it), or null. */
    private Object checkInExists(Call call) {
        JsonObject checkIn = call.driver.has("checkIn") ? call.driver.getAsJsonObject("checkIn") : null;
        if (checkIn != null && checkIn.get("checkOutTime").getAsLong() == 0
                && System.currentTimeMillis() - checkIn.get("checkInTime").getAsLong() > 3 * 3600_000L) {
            checkIn.addProperty("checkOutTime", checkIn.get("checkInTime").getAsLong() + 3 * 3600_000L);
        }
        return checkIn;
    }

    /** Checks the driver in at a fence: a known fence code, the bound vehicle, operating, not checked in. */
    private Object addCheckIn(Call call) throws Refusal {
        JsonObject vehicle = currentVehicle(call.driver);
        if (vehicle == null || !vehicle.get("vehicleNo").getAsString().equals(call.string("vehicleNo"))) {
            throw new Refusal(REFUSED, "车辆不存在");
        }
        if (!"AVL".equals(call.driver.get("driverStatus").getAsString())) {
            throw new Refusal(REFUSED, "请先切换为运营状态");
        }
        if (call.driver.has("checkIn")) {
            throw new Refusal(REFUSED, "已报到");
        }
        JsonObject fence = null;
        for (JsonElement f : fences) {
            if (f.getAsJsonObject().get("polygonCode").getAsString().equals(call.string("hubCode"))) {
                fence = f.getAsJsonObject();
            }
        }
        if (fence == null || !"IN".equals(call.string("checkInType"))) {
            throw new Refusal(REFUSED, "报到区域不存在");
        }
        long now = System.currentTimeMillis();
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("id", nextCheckInId++);
        checkIn.addProperty("driverId", call.driver.get("idx").getAsLong());
        checkIn.addProperty("vehicleNo", vehicle.get("vehicleNo").getAsString());
        checkIn.addProperty("hubCode", fence.get("polygonCode").getAsString());
        checkIn.addProperty("checkInType", "IN");
        checkIn.addProperty("checkInTime", now);
        checkIn.addProperty("checkOutTime", 0L);
        checkIn.addProperty("createTime", now);
        call.driver.add("checkIn", checkIn);
        return checkIn;
    }

    /** Ends the driver's check-in with that id. */
    private Object checkOut(Call call) throws Refusal {
        JsonObject checkIn = call.driver.has("checkIn") ? call.driver.getAsJsonObject("checkIn") : null;
        if (checkIn == null || !checkIn.get("id").getAsString().equals(call.string("id"))) {
            throw new Refusal(REFUSED, "报到记录不存在");
        }
        call.driver.remove("checkIn");
        return "";
    }

    private void endCheckIn(JsonObject driver) {
        if (driver.has("checkIn") && driver.getAsJsonObject("checkIn").get("checkOutTime").getAsLong() == 0) {
            driver.getAsJsonObject("checkIn").addProperty("checkOutTime", System.currentTimeMillis());
        }
    }

    private Object fences(Call call) {
        return fences;
    }

    /**
     * The hubs by distance from (lat, lng), each labelled: the nearest "nearest", the shortest queue
     * "fastest", the most trips "trip_more", the best fare "earn_best" (first label wins).
     */
    private Object recommendHubs(Call call) throws Refusal {
        if (call.string("lat") == null || call.string("lng") == null) {
            throw new Refusal(REFUSED, "缺少位置");
        }
        double lat = Double.parseDouble(call.string("lat"));
        double lng = Double.parseDouble(call.string("lng"));
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject h : hubs.values()) {
            JsonObject hub = h.deepCopy();
            JsonArray gps = hub.getAsJsonArray("gps");
            hub.addProperty("distance", (int) metres(lat, lng, gps.get(1).getAsDouble(), gps.get(0).getAsDouble()));
            hub.addProperty("type", "");
            list.add(hub);
        }
        list.sort(java.util.Comparator.comparingInt(hub -> hub.get("distance").getAsInt()));
        label(list, "nearest", java.util.Comparator.comparingInt(hub -> hub.get("distance").getAsInt()));
        label(list, "fastest", java.util.Comparator.comparingInt(hub -> hub.get("queueingMinutes").getAsInt()));
        label(list, "trip_more", java.util.Comparator.comparingInt(hub -> -hub.get("tripCount").getAsInt()));
        label(list, "earn_best", java.util.Comparator.comparingDouble(hub -> -hub.get("avgDistanceFare").getAsDouble()));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    private static void label(java.util.List<JsonObject> hubs, String type, java.util.Comparator<JsonObject> best) {
        hubs.stream().filter(hub -> hub.get("type").getAsString().isEmpty()).min(best)
                .ifPresent(hub -> hub.addProperty("type", type));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** City figures and the driver's 14 days (7 past days, today, 6 forecast), from today's date. */
    private Object dailyFare(Call call) throws Refusal {
        if (!call.driver.has("dailyFare")) {
            throw new Refusal(REFUSED, "暂无收入数据");
        }
        JsonObject fares = call.driver.getAsJsonObject("dailyFare").deepCopy();
        JsonArray values = fares.remove("avgFares").getAsJsonArray();
        java.time.LocalDate first = java.time.LocalDate.now().minusDays(7);
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("statDate", first.plusDays(i).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
            day.addProperty("avgFare", values.get(i).getAsInt());
            list.add(day);
        }
        fares.add("dailyFareList", list);
        return fares;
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
        for (String state : new String[]{"dravoVexOrders", "dailyFare", "checkIn"}) {
            bean.remove(state);
        }
        for (JsonElement vehicle : driver.getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("vehicleId").getAsInt() == driver.get("vehicleId").getAsInt()) {
                vehicle.getAsJsonObject().entrySet().stream().filter(e -> !e.getKey().equals("devices"))
                        .forEach(e -> bean.add(e.getKey(), e.getValue()));
            }
        }
        bean.addProperty("token", token);
        return bean;
    }

    /**
     * Ticket host: checks each scanned (userId, code) of the order against the tickets of the data
     * file: VALID when that passenger holds that code on that order, else INVALID.
     */
    private Object verifyPassengerCode(Call call) throws Refusal {
        String orderId = call.string("orderId");
        JsonElement list = call.params.get("list");
        if (orderId == null || list == null || !list.isJsonArray()) {
            throw new Refusal(REFUSED, "参数错误");
        }
        keepTicketPost("/api/bus/verifyPassengerCode", call);
        JsonArray checks = new JsonArray();
        for (JsonElement scanned : list.getAsJsonArray()) {
            JsonObject info = scanned.getAsJsonObject();
            String userId = info.has("userId") ? info.get("userId").getAsString() : null;
            String code = info.has("code") ? info.get("code").getAsString() : null;
            boolean valid = false;
            for (JsonObject ticket : tickets) {
                valid |= orderId.equals(ticket.get("orderId").getAsString())
                        && ticket.get("userId").getAsString().equals(userId)
                        && ticket.get("code").getAsString().equals(code);
            }
            JsonObject check = info.deepCopy();
            check.addProperty("orderId", orderId);
            check.addProperty("vehicleNo", call.string("vehicleNo"));
            check.addProperty("status", valid ? "VALID" : "INVALID");
            checks.add(check);
        }
        return checks;
    }

    /** Ticket host: the trip record, passenger count, route, arrival time and navigation parameter posts are kept. */
    private Object keepTicketPost(String path, Call call) {
        ticketPosts.computeIfAbsent(path, k -> new ArrayList<>()).add(call.params);
        return null;
    }

    /** What a ticket-host path has been sent, oldest first. */
    public synchronized List<JsonObject> ticketPosts(String path) {
        List<JsonObject> posts = ticketPosts.get(path);
        return posts == null ? new ArrayList<>() : new ArrayList<>(posts);
    }

    // ---- checkpoint tasks, points, hub-wait history, battery ----

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private final Map<String, List<JsonObject>> tasks = new HashMap<>();
    private final Map<String, List<JsonObject>> points = new HashMap<>();
    private final Map<String, JsonObject> waitHubs = new HashMap<>();
    private final Map<String, List<JsonObject>> hubWaits = new HashMap<>();
    private final Map<String, JsonObject> electric = new HashMap<>();

    /** Seeds tasks, point records, hub waits and battery profiles (times relative to now) and adds their paths. */
    private void addHubPaths(JsonObject data) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("checkpointTasks").entrySet()) {
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                JsonObject task = t.getAsJsonObject().deepCopy();
                task.addProperty("driverId", e.getKey());
                task.addProperty("taskBeginTime", now + task.remove("beginMinutes").getAsLong() * MINUTE);
                task.addProperty("taskEndTime", now + task.remove("endMinutes").getAsLong() * MINUTE);
                JsonElement finish = task.remove("finishMinutes");
                task.addProperty("finishTime", finish == null ? 0 : now + finish.getAsLong() * MINUTE);
                tasks.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(task);
            }
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pointRecords").entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject record = r.getAsJsonObject().deepCopy();
                record.addProperty("crtOn", now - record.remove("minutesAgo").getAsLong() * MINUTE);
                addPoint(e.getKey(), record);
            }
        }
        for (JsonElement hub : data.getAsJsonArray("waitHubs")) {
            waitHubs.put(hub.getAsJsonObject().get("boardCode").getAsString(), hub.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("hubWaits").entrySet()) {
            for (JsonElement w : e.getValue().getAsJsonArray()) {
                JsonObject wait = w.getAsJsonObject().deepCopy();
                long day = startOfDay(now) - wait.remove("daysAgo").getAsLong() * DAY;
                wait.addProperty("timeOn", day + minutesOfDay(wait.remove("time").getAsString()) * MINUTE);
                wait.addProperty("boardName", waitHubs.get(wait.get("boardCode").getAsString()).get("boardName").getAsString());
                hubWaits.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(wait);
            }
        }
        data.getAsJsonObject("electric").entrySet().forEach(e -> electric.put(e.getKey(), e.getValue().getAsJsonObject()));
        signedInRoutes.put("/dispatchspots/getTaskList", this::taskList);
        signedInRoutes.put("/dispatchspots/finishTask", this::finishTask);
        signedInRoutes.put("/point/v2/dGetPointOverview", this::pointOverview);
        signedInRoutes.put("/point/v2/dGetPointListV2", this::pointList);
        signedInRoutes.put("/briteLioHist/dGetLastWeekHubWaitingInfo", this::lastWeekHubWaiting);
        signedInRoutes.put("/briteLioHist/dGetHubWaitingHistoryList", this::hubWaitingList);
        signedInRoutes.put("/briteLioHist/dGetHubWaitingHistoryDetail", this::hubWaitingDetail);
        signedInRoutes.put("/api/capacity/dGetElecVehicleNoAndDateList", this::electricDates);
        signedInRoutes.put("/api/capacity/dGetElectricInfo", this::electricInfo);
    }

    private List<JsonObject> listOf(Map<String, List<JsonObject>> lists, Call call) {
        return lists.computeIfAbsent(call.driver.get("mobile").getAsString(), k -> new ArrayList<>());
    }

    /** One page of a list: currentPage from 1, pageSize (default 10); totalPage = pages in the whole list. */
    private Page page(List<JsonObject> all, Call call) {
        int size = Math.max(1, intParam(call, "pageSize", 10));
        int current = Math.max(1, intParam(call, "currentPage", 1));
        int from = Math.min(all.size(), (current - 1) * size);
        return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), current,
                (all.size() + size - 1) / size);
    }

    private static int intParam(Call call, String name, int otherwise) {
        String value = call.string(name);
        return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
    }

    private static long longParam(Call call, String name, long otherwise) {
        String value = call.string(name);
        return value == null || value.isEmpty() ? otherwise : (long) Double.parseDouble(value);
    }

    /** An open task whose end has passed is expired. */
    private static String taskStatus(JsonObject task) {
        String status = task.get("status").getAsString();
        boolean over = task.get("taskEndTime").getAsLong() < System.currentTimeMillis();
        return "NO_COMPLETED".equals(status) && over ? "EXPIRED" : status;
    }

    private Object taskList(Call call) {
        JsonElement query = call.params.get("queryVO");
        String status = query != null && query.isJsonObject() && query.getAsJsonObject().has("status")
                ? query.getAsJsonObject().get("status").getAsString() : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : listOf(tasks, call)) {
            JsonObject shown = task.deepCopy();
            shown.addProperty("status", taskStatus(task));
            if (status == null || status.equals(shown.get("status").getAsString())) {
                found.add(shown);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject t) -> t.get("taskBeginTime").getAsLong()).reversed());
        return page(found, call);
    }

    /** Finishes an open task when the position sent (headers REQ_LAT/REQ_LNG) lies in its polygon; credits its points. */
    private Object finishTask(Call call) throws Refusal {
        String id = call.string("taskDetailId");
        JsonObject task = null;
        for (JsonObject t : listOf(tasks, call)) {
            if (t.get("taskDetailId").getAsString().equals(id)) {
                task = t;
            }
        }
        if (task == null) {
            throw new Refusal(REFUSED, "任务不存在");
        }
        String status = taskStatus(task);
        if (!"NO_COMPLETED".equals(status)) {
            throw new Refusal(REFUSED, "COMPLETED".equals(status) ? "任务已完成" : "任务已过期");
        }
        String lat = call.headers.getFirst("REQ_LAT");
        String lng = call.headers.getFirst("REQ_LNG");
        if (lat == null || lng == null || !inPolygon(task.get("taskPlacePolygon").getAsString(),
                Double.parseDouble(lng), Double.parseDouble(lat))) {
            throw new Refusal(REFUSED, "未到达截点区域，请到达后再完成任务");
        }
        long now = System.currentTimeMillis();
        task.addProperty("status", "COMPLETED");
        task.addProperty("finishTime", now);
        JsonObject record = new JsonObject();
        record.addProperty("crtOn", now);
        record.addProperty("point", "+" + task.get("taskPoint").getAsInt());
        record.addProperty("type", "CREDIT");
        record.addProperty("description", "截点任务奖励");
        record.addProperty("pointDetail", "完成截点任务 " + task.get("taskName").getAsString());
        addPoint(call.driver.get("mobile").getAsString(), record);
        return null;
    }

    /** Ray casting over "lng,lat;lng,lat;..." */
    private static boolean inPolygon(String polygon, double lng, double lat) {
        String[] points = polygon.split(";");
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            String[] a = points[i].split(",");
            String[] b = points[j].split(",");
            double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]);
            double bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) {
                inside = !inside;
            }
        }
        return inside;
    }

    private void addPoint(String mobile, JsonObject record) {
        List<JsonObject> records = points.computeIfAbsent(mobile, k -> new ArrayList<>());
        record.addProperty("id", records.size() + 1);
        records.add(record);
    }

    private Object pointOverview(Call call) {
        int credit = 0;
        int debit = 0;
        for (JsonObject record : listOf(points, call)) {
            int point = Integer.parseInt(record.get("point").getAsString());
            if (point > 0) {
                credit += point;
            } else {
                debit -= point;
            }
        }
        JsonObject overview = new JsonObject();
        overview.addProperty("totalCredit", credit);
        overview.addProperty("totalDebit", debit);
        overview.addProperty("balance", credit - debit);
        return overview;
    }

    /** Records older than lastTime, newest first, of one direction (ALL, CREDIT, DEBIT), at most pageSize (default 20). */
    private Object pointList(Call call) {
        String direction = call.string("direction");
        long before = longParam(call, "lastTime", Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : listOf(points, call)) {
            boolean wanted = direction == null || "ALL".equals(direction) || direction.equals(record.get("type").getAsString());
            if (wanted && record.get("crtOn").getAsLong() < before) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> r.get("crtOn").getAsLong()).reversed());
        return new ArrayList<>(found.subList(0, Math.min(found.size(), Math.max(1, intParam(call, "pageSize", 20)))));
    }

    /** Waiting and saved minutes of the seven days before today. */
    private Object lastWeekHubWaiting(Call call) {
        long end = startOfDay(System.currentTimeMillis());
        long start = end - 7 * DAY;
        int wait = 0;
        int save = 0;
        for (JsonObject record : listOf(hubWaits, call)) {
            long on = record.get("timeOn").getAsLong();
            if (on >= start && on < end) {
                wait += record.get("timeWait").getAsInt();
                save += record.get("timeSave").getAsInt();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("startDate", start);
        info.addProperty("endDate", end - 1);
        info.addProperty("timeWait", wait);
        info.addProperty("timeSave", save);
        return info;
    }

    /** One month's records (queryVO.requestMonth "yyyyMM"; "" = the month of the newest record), newest first, paged. */
    private Object hubWaitingList(Call call) {
        List<JsonObject> all = new ArrayList<>(listOf(hubWaits, call));
        all.sort(Comparator.comparingLong((JsonObject r) -> r.get("timeOn").getAsLong()).reversed());
        JsonElement query = call.params.get("queryVO");
        String month = query != null && query.isJsonObject() && query.getAsJsonObject().has("requestMonth")
                ? query.getAsJsonObject().get("requestMonth").getAsString() : "";
        if (month.isEmpty() && !all.isEmpty()) {
            month = new SimpleDateFormat("yyyyMM").format(new Date(all.get(0).get("timeOn").getAsLong()));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : all) {
            if (new SimpleDateFormat("yyyyMM").format(new Date(record.get("timeOn").getAsLong())).equals(month)) {
                JsonObject shown = record.deepCopy();
                shown.remove("boardCode");
                found.add(shown);
            }
        }
        return page(found, call);
    }

    /** The record's day at its hub: hourly sums (this driver's trips counted in) and each board's 5-minute waits around the trip. */
    private Object hubWaitingDetail(Call call) throws Refusal {
        String id = call.string("hubTripId");
        JsonObject record = null;
        for (JsonObject r : listOf(hubWaits, call)) {
            if (r.get("hubTripId").getAsString().equals(id)) {
                record = r;
            }
        }
        if (record == null) {
            throw new Refusal(REFUSED, "记录不存在");
        }
        JsonObject hub = waitHubs.get(record.get("boardCode").getAsString());
        long timeOn = record.get("timeOn").getAsLong();
        long day = startOfDay(timeOn);
        JsonArray sumOn = new JsonArray();
        for (int hour = 0; hour < 24; hour++) {
            long from = day + hour * 60 * MINUTE;
            int count = hub.getAsJsonArray("hourlySumOn").get(hour).getAsInt();
            for (JsonObject r : listOf(hubWaits, call)) {
                long on = r.get("timeOn").getAsLong();
                count += r.get("boardCode").equals(record.get("boardCode")) && on >= from && on < from + 60 * MINUTE ? 1 : 0;
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("time", from);
            slot.addProperty("sumOn", count);
            sumOn.add(slot);
        }
        JsonArray boards = new JsonArray();
        long first = timeOn - timeOn % (5 * MINUTE) - 30 * MINUTE;
        for (JsonElement b : hub.getAsJsonArray("boards")) {
            JsonArray samples = new JsonArray();
            JsonArray waits = b.getAsJsonObject().getAsJsonArray("waits");
            for (int i = 0; i < waits.size(); i++) {
                JsonObject sample = new JsonObject();
                sample.addProperty("time", first + i * 5 * MINUTE);
                sample.addProperty("timeWait", waits.get(i).getAsDouble());
                samples.add(sample);
            }
            JsonObject board = new JsonObject();
            board.addProperty("boardName", b.getAsJsonObject().get("boardName").getAsString());
            board.add("timeWaitArray", samples);
            boards.add(board);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("boardCode", record.get("boardCode").getAsString());
        detail.addProperty("boardName", record.get("boardName").getAsString());
        detail.addProperty("timeWait", record.get("timeWait").getAsDouble());
        detail.addProperty("timeSave", record.get("timeSave").getAsInt());
        detail.addProperty("timeOn", timeOn);
        detail.add("sumOnArray", sumOn);
        detail.add("hubBoardArray", boards);
        return detail;
    }

    /** Each of the driver's vehicles with the start of its latest day of battery data (0: none). */
    private Object electricDates(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement v : call.driver.getAsJsonArray("vehicles")) {
            String vehicleNo = v.getAsJsonObject().get("vehicleNo").getAsString();
            JsonObject profile = electric.get(vehicleNo);
            long latest = 0;
            if (profile != null) {
                int daysAgo = Integer.MAX_VALUE;
                for (JsonElement d : profile.getAsJsonArray("daysAgo")) {
                    daysAgo = Math.min(daysAgo, d.getAsInt());
                }
                latest = startOfDay(System.currentTimeMillis()) - daysAgo * DAY;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("vehicleNo", vehicleNo);
            entry.addProperty("latestTime", latest);
            list.add(entry);
        }
        return list;
    }

    /**
     * A day of one of the driver's vehicles (queryDate yyyy-MM-dd): 5-minute samples over its driving hours (today: up to
     * now); the battery drains while driving and rises to each charge's level while charging. No data that day (or not yet today): null.
     */
    private Object electricInfo(Call call) throws Refusal {
        String vehicleNo = call.string("vehicleNo");
        boolean own = false;
        for (JsonElement v : call.driver.getAsJsonArray("vehicles")) {
            own |= v.getAsJsonObject().get("vehicleNo").getAsString().equals(vehicleNo);
        }
        if (!own) {
            throw new Refusal(REFUSED, "未查询到该车辆");
        }
        long day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd").parse(call.string("queryDate")).getTime();
        } catch (Exception e) {
            throw new Refusal(REFUSED, "日期格式错误");
        }
        long now = System.currentTimeMillis();
        JsonObject profile = electric.get(vehicleNo);
        boolean hasDay = false;
        if (profile != null) {
            for (JsonElement d : profile.getAsJsonArray("daysAgo")) {
                hasDay |= startOfDay(now) - d.getAsInt() * DAY == day;
            }
        }
        long from0 = day + minutesOfDay(profile == null ? "00:00" : profile.getAsJsonArray("drive").get(0).getAsString()) * MINUTE;
        if (!hasDay || from0 > now) {
            return null;
        }
        JsonArray drive = profile.getAsJsonArray("drive");
        long from = day + minutesOfDay(drive.get(0).getAsString()) * MINUTE;
        long to = Math.min(now, day + minutesOfDay(drive.get(1).getAsString()) * MINUTE);
        double remain = profile.get("startRemain").getAsDouble();
        double used = 0;
        double km = 0;
        int times = 0;
        JsonArray remainData = new JsonArray();
        JsonArray distanceData = new JsonArray();
        JsonArray endChargeData = new JsonArray();
        for (long t = from; t <= to; t += 5 * MINUTE) {
            JsonObject charging = null;
            for (JsonElement c : profile.getAsJsonArray("charges")) {
                long start = day + minutesOfDay(c.getAsJsonObject().get("at").getAsString()) * MINUTE;
                if (t > start && t <= start + c.getAsJsonObject().get("minutes").getAsLong() * MINUTE) {
                    charging = c.getAsJsonObject();
                    long left = (start + charging.get("minutes").getAsLong() * MINUTE - t) / (5 * MINUTE);
                    remain += (charging.get("to").getAsDouble() - remain) / (left + 1);
                    if (left == 0) {
                        times++;
                        JsonObject end = new JsonObject();
                        end.addProperty("time", t);
                        end.addProperty("endCharge", charging.get("to").getAsInt());
                        end.addProperty("recommend", charging.get("recommend").getAsInt());
                        endChargeData.add(end);
                    }
                }
            }
            if (charging == null && t > from) {
                double use = profile.get("usePerHour").getAsDouble() / 12;
                remain -= use;
                used += use;
                km += profile.get("kmPerHour").getAsDouble() / 12;
            }
            JsonObject r = new JsonObject();
            r.addProperty("time", t);
            r.addProperty("remain", (int) Math.round(remain));
            remainData.add(r);
            JsonObject d = new JsonObject();
            d.addProperty("time", t);
            d.addProperty("distance", (int) km);
            distanceData.add(d);
        }
        JsonObject info = new JsonObject();
        info.addProperty("times", times);
        info.addProperty("battery", (int) Math.round(remain));
        info.addProperty("consum", (int) Math.round(used));
        info.addProperty("distance", Math.round(km * 10) / 10.0);
        info.add("endChargeData", endChargeData);
        info.add("remainData", remainData);
        info.add("distanceData", distanceData);
        return info;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "HH:mm" → minutes since midnight. */
    private static long minutesOfDay(String time) {
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }

    // ---- hotspots, taxi stands, trip heat map ----

    private static final double STAND_RADIUS_METRES = 5000;
    private static final double TRIP_HEAT_SPAN = 0.05;
    private static final double GRID_STEP = 0.01;
    private final Map<String, JsonObject> taxiStands = new LinkedHashMap<>();
    private final Map<String, List<String>> hubClicks = new HashMap<>();
    private final Map<String, Integer> standDemandRequests = new HashMap<>();
    private JsonObject tripHeat;
    private JsonArray standHourlyShare;

    /** Taxi stands and trip points from the data file; adds their paths (and those of the hubs' heat and stands). */
    private void addHotspotPaths(JsonObject data) {
        data.getAsJsonArray("taxiStands").forEach(s -> taxiStands.put(s.getAsJsonObject().get("standId").getAsString(), s.getAsJsonObject()));
        tripHeat = data.getAsJsonObject("tripHeat");
        standHourlyShare = data.getAsJsonArray("standHourlyShare");
        signedInRoutes.put("/common/dGetHubMore", this::hubMore);
        signedInRoutes.put("/hub/dClick", this::hubClick);
        signedInRoutes.put("/common/dGetHotspotHubHeatmap", this::hubHeatmap);
        signedInRoutes.put("/taxiStand/dGetHubStandList", this::hubStandList);
        signedInRoutes.put("/taxiStand/dGetNearbyStand", this::nearbyStands);
        signedInRoutes.put("/taxiStand/dGetRecommendStand", this::recommendStands);
        signedInRoutes.put("/taxiStand/dGetStandDemandSupply", this::standDemandSupply);
        signedInRoutes.put("/taxiStand/dGetStandTripData", this::standTripData);
        signedInRoutes.put("/taxiStand/dGetStandHeatmapV2", this::standHeatmap);
        signedInRoutes.put("/common/dGetDriverTripHeatmap", call -> tripHeatmap(call, "taxi"));
        signedInRoutes.put("/common/dGetPhvDriverTripHeatmap", call -> tripHeatmap(call, "phv"));
    }

    /** Every hub with its distance (m) from lat/lng, nearest first. */
    private Object hubMore(Call call) throws Refusal {
        double lat = coordinate(call, "lat");
        double lng = coordinate(call, "lng");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject hub : hubs.values()) {
            answer.add(hubCopy(hub, lat, lng));
        }
        answer.sort((a, b) -> Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt()));
        return answer;
    }

    private JsonObject hubCopy(JsonObject hub, double lat, double lng) {
        JsonObject copy = hub.deepCopy();
        copy.remove("heat");
        JsonArray gps = hub.getAsJsonArray("gps");
        copy.addProperty("distance", (int) metresBetween(lat, lng, gps.get(1).getAsDouble(), gps.get(0).getAsDouble()));
        copy.addProperty("updOn", System.currentTimeMillis());
        return copy;
    }

    /** Records which sort tab the driver chose. */
    private Object hubClick(Call call) throws Refusal {
        String eventType = call.string("eventType");
        if (eventType == null || eventType.isEmpty()) {
            throw new Refusal(REFUSED, "缺少事件类型");
        }
        hubClicks.computeIfAbsent(call.driver.get("mobile").getAsString(), k -> new ArrayList<>()).add(eventType);
        return null;
    }

    /** The event types a driver reported through /hub/dClick, in order. */
    public synchronized List<String> hubClickEvents(String mobile) {
        return new ArrayList<>(hubClicks.getOrDefault(mobile, new ArrayList<>()));
    }

    private JsonObject hotspotHub(Call call) throws Refusal {
        JsonObject hub = hubs.get(call.string("hubCode"));
        if (hub == null) {
            throw new Refusal(REFUSED, "枢纽不存在");
        }
        return hub;
    }

    /** The hub's heat points and outline (none known: empty), centred on the hub. */
    private Object hubHeatmap(Call call) throws Refusal {
        JsonObject hub = hotspotHub(call);
        JsonObject heat = hub.has("heat") ? hub.getAsJsonObject("heat").deepCopy() : new JsonObject();
        heat.add("centerGps", hub.get("gps"));
        return heat;
    }

    /** The stands that belong to a hub, with their distance from the driver. */
    private Object hubStandList(Call call) throws Refusal {
        String hubCode = hotspotHub(call).get("hubCode").getAsString();
        double lat = coordinate(call, "driverLat");
        double lng = coordinate(call, "driverLng");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject stand : taxiStands.values()) {
            if (stand.has("hubCode") && hubCode.equals(stand.get("hubCode").getAsString())) {
                answer.add(standCopy(stand, lat, lng));
            }
        }
        return answer;
    }

    /** Stands within 5 km of lat/lng, nearest first. */
    private List<JsonObject> standsNear(Call call) throws Refusal {
        double lat = coordinate(call, "lat");
        double lng = coordinate(call, "lng");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject stand : taxiStands.values()) {
            JsonObject copy = standCopy(stand, lat, lng);
            if (copy.get("dist").getAsDouble() <= STAND_RADIUS_METRES) {
                answer.add(copy);
            }
        }
        answer.sort((a, b) -> Double.compare(a.get("dist").getAsDouble(), b.get("dist").getAsDouble()));
        return answer;
    }

    private Object nearbyStands(Call call) throws Refusal {
        return standsNear(call);
    }

    /** Nearby stands with fewer waiting vehicles than trips in the last hour. */
    private Object recommendStands(Call call) throws Refusal {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject stand : standsNear(call)) {
            if (stand.get("countVehicle").getAsInt() < stand.get("countTrip").getAsInt()) {
                answer.add(stand);
            }
        }
        return answer;
    }

    private JsonObject standCopy(JsonObject stand, double lat, double lng) {
        JsonObject copy = stand.deepCopy();
        copy.remove("heat");
        copy.remove("dailyTrips");
        copy.addProperty("dist", Math.round(metresBetween(lat, lng, stand.get("standLat").getAsDouble(), stand.get("standLng").getAsDouble()) * 10) / 10.0);
        return copy;
    }

    private JsonObject taxiStand(Call call) throws Refusal {
        JsonObject stand = taxiStands.get(call.string("standId"));
        if (stand == null) {
            throw new Refusal(REFUSED, "站点不存在");
        }
        return stand;
    }

    /** Waiting passengers and vehicles at a stand now. */
    private Object standDemandSupply(Call call) throws Refusal {
        JsonObject stand = taxiStand(call);
        standDemandRequests.merge(stand.get("standId").getAsString(), 1, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.add("countPassen", stand.get("countPassen"));
        answer.add("countVehicle", stand.get("countVehicle"));
        return answer;
    }

    /** How many times a stand's demand and supply was asked for. */
    public synchronized int standDemandRequests(String standId) {
        return standDemandRequests.getOrDefault(standId, 0);
    }

    /** Changes a stand's waiting passengers and vehicles (what the next demand/supply answer says). */
    public synchronized void setStandCounts(String standId, int countPassen, int countVehicle) {
        taxiStands.get(standId).addProperty("countPassen", countPassen);
        taxiStands.get(standId).addProperty("countVehicle", countVehicle);
    }

    /**
     * Trips per hour of today: the usual day (dailyTrips spread by standHourlyShare) for every hour,
     * and today's hours so far, the current one being the stand's trips of the last hour.
     */
    private Object standTripData(Call call) throws Refusal {
        JsonObject stand = taxiStand(call);
        Calendar day = Calendar.getInstance();
        int hourNow = day.get(Calendar.HOUR_OF_DAY);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray hist = new JsonArray();
        JsonArray local = new JsonArray();
        for (int hour = 0; hour < standHourlyShare.size(); hour++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("time", day.getTimeInMillis() + hour * 3_600_000L);
            slot.addProperty("countTrip", Math.round(stand.get("dailyTrips").getAsInt() * standHourlyShare.get(hour).getAsDouble()));
            hist.add(slot);
            if (hour < hourNow) {
                local.add(slot.deepCopy());
            } else if (hour == hourNow) {
                JsonObject current = slot.deepCopy();
                current.add("countTrip", stand.get("countTrip"));
                local.add(current);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("countTrip", stand.get("countTrip"));
        answer.add("countPassen", stand.get("countPassen"));
        answer.add("countVehicle", stand.get("countVehicle"));
        answer.add("histArray", hist);
        answer.add("localArray", local);
        return answer;
    }

    /** The demand points around a stand, as the snapshot of the current ten minutes. */
    private Object standHeatmap(Call call) throws Refusal {
        JsonObject stand = taxiStand(call);
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("dateTime", System.currentTimeMillis() / 600_000L * 600_000L);
        snapshot.add("dataList", stand.get("heat").deepCopy());
        JsonArray list = new JsonArray();
        list.add(snapshot);
        JsonObject answer = new JsonObject();
        answer.add("heatmapList", list);
        return answer;
    }

    /**
     * Trips (taxi or ride-hailing, tripHeat[kind] = [lat, lng, fare]) within 0.05° of lat/lng, binned
     * into 0.01° cells: trips, mean fare, free vehicles at the cell's stands and their wait; the cell
     * of lat/lng is the current grid; tripsCount counts the whole city.
     */
    private Object tripHeatmap(Call call, String kind) throws Refusal {
        double lat = coordinate(call, "lat");
        double lng = coordinate(call, "lng");
        JsonArray trips = tripHeat.getAsJsonArray(kind);
        Map<String, JsonObject> cells = new LinkedHashMap<>();
        JsonArray points = new JsonArray();
        for (JsonElement element : trips) {
            JsonArray trip = element.getAsJsonArray();
            double tripLat = trip.get(0).getAsDouble();
            double tripLng = trip.get(1).getAsDouble();
            if (Math.abs(tripLat - lat) > TRIP_HEAT_SPAN || Math.abs(tripLng - lng) > TRIP_HEAT_SPAN) {
                continue;
            }
            JsonObject cell = cells.computeIfAbsent(gridCode(tripLat, tripLng), code -> gridCell(tripLat, tripLng));
            cell.addProperty("tripsCount", cell.get("tripsCount").getAsInt() + 1);
            cell.addProperty("fareSum", cell.get("fareSum").getAsDouble() + trip.get(2).getAsDouble());
            JsonObject point = new JsonObject();
            point.addProperty("lat", tripLat);
            point.addProperty("lng", tripLng);
            point.addProperty("count", 1);
            points.add(point);
        }
        JsonObject current = cells.containsKey(gridCode(lat, lng)) ? cells.get(gridCode(lat, lng)) : gridCell(lat, lng);
        JsonArray grids = new JsonArray();
        for (JsonObject cell : cells.values()) {
            finishGridCell(cell);
            grids.add(cell);
        }
        finishGridCell(current);
        JsonObject answer = new JsonObject();
        answer.add("currentGrid", current.deepCopy());
        answer.add("gridList", grids);
        answer.add("point", points);
        answer.addProperty("tripsCount", trips.size());
        return answer;
    }

    private static String gridCode(double lat, double lng) {
        return "G" + (long) Math.floor(lat / GRID_STEP) + "_" + (long) Math.floor(lng / GRID_STEP);
    }

    private static double gridCentre(double value) {
        return java.math.BigDecimal.valueOf((Math.floor(value / GRID_STEP) + 0.5) * GRID_STEP)
                .setScale(6, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    private JsonObject gridCell(double lat, double lng) {
        JsonObject cell = new JsonObject();
        cell.addProperty("gridCode", gridCode(lat, lng));
        JsonArray gps = new JsonArray();
        gps.add(gridCentre(lng));
        gps.add(gridCentre(lat));
        cell.add("gridGps", gps);
        cell.addProperty("gridLatStep", GRID_STEP);
        cell.addProperty("gridLngStep", GRID_STEP);
        cell.addProperty("tripsCount", 0);
        cell.addProperty("fareSum", 0.0);
        int vehicles = 0;
        for (JsonObject stand : taxiStands.values()) {
            if (gridCode(stand.get("standLat").getAsDouble(), stand.get("standLng").getAsDouble()).equals(cell.get("gridCode").getAsString())) {
                vehicles += stand.get("countVehicle").getAsInt();
            }
        }
        cell.addProperty("countVehicleAvl", vehicles);
        return cell;
    }

    private static void finishGridCell(JsonObject cell) {
        if (!cell.has("fareSum")) {
            return;
        }
        int count = cell.get("tripsCount").getAsInt();
        double fareSum = cell.remove("fareSum").getAsDouble();
        cell.addProperty("avgFare", count == 0 ? 0 : Math.round(fareSum / count * 10) / 10.0);
        cell.addProperty("timeWait", count == 0 ? 0 : Math.round(60.0 * cell.get("countVehicleAvl").getAsInt() / count * 10) / 10.0);
    }

    private static double coordinate(Call call, String name) throws Refusal {
        String value = call.string(name);
        try {
            return Double.parseDouble(value == null ? "" : value);
        } catch (NumberFormatException e) {
            throw new Refusal(REFUSED, "缺少位置参数 " + name);
        }
    }

    /** Great-circle distance in metres (the same sphere as the map's line distance). */
    private static double metresBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- fast channel, gate opening, drop-off code, QR scan (booking-data.json) ----

    private final Map<String, JsonObject> fastChannels = new LinkedHashMap<>();
    private final Map<Long, String> gateCodes = new HashMap<>();
    private final Map<String, JsonObject> dropOffs = new LinkedHashMap<>();
    private String channelNote;

    private void addBookingPaths() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/booking-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject orders = data.getAsJsonObject("dravoVexOrders");
            for (JsonObject driver : drivers.values()) {
                String mobile = driver.get("mobile").getAsString();
                driver.add("dravoVexOrders", orders.has(mobile) ? orders.get(mobile).deepCopy() : new JsonArray());
            }
            channelNote = data.get("channelNote").getAsString();
            for (JsonElement channel : data.getAsJsonArray("fastChannels")) {
                fastChannels.put(channel.getAsJsonObject().get("channelCode").getAsString(), channel.getAsJsonObject());
            }
            for (JsonElement dropOff : data.getAsJsonArray("dropOffs")) {
                dropOffs.put(dropOff.getAsJsonObject().get("dropOffCode").getAsString(), dropOff.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        signedInRoutes.put("/dravoVex/getDravoVexOrderByDriver", this::ordersByDriver);
        signedInRoutes.put("/fastChannel/getFastChannelListV2", this::fastChannelList);
        signedInRoutes.put("/dravoVex/addDravoVexOrder", this::addChannelOrder);
        signedInRoutes.put("/dravoVex/getVerificationCode", this::gateCode);
        signedInRoutes.put("/dravoVex/letMeEntryGate", this::openGate);
        signedInRoutes.put("/meterorder/dGetDropOff", this::dropOff);
        signedInRoutes.put("/scanTrip/dPostScanQrCodeInfo", this::scanQrCode);
    }

    /** One page (currentPage from 1, pageSize) of the driver's fast-channel orders of queryVO.status. */
    private Object ordersByDriver(Call call) {
        expireChannelOrders();
        JsonElement query = call.params.get("queryVO");
        String status = query != null && query.isJsonObject() && query.getAsJsonObject().has("status")
                ? query.getAsJsonObject().get("status").getAsString() : null;
        List<JsonElement> matching = new ArrayList<>();
        for (JsonElement order : call.driver.getAsJsonArray("dravoVexOrders")) {
            if (status == null || status.equals(order.getAsJsonObject().get("status").getAsString())) {
                matching.add(order);
            }
        }
        int size = Math.max(1, Integer.parseInt(call.string("pageSize")));
        int current = Math.max(1, Integer.parseInt(call.string("currentPage")));
        JsonArray rows = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(matching.size(), current * size); i++) {
            rows.add(matching.get(i));
        }
        return rows;
    }

    /** The list note and every channel, its booked count taking the live reservations in. */
    private Object fastChannelList(Call call) {
        expireChannelOrders();
        JsonArray list = new JsonArray();
        for (JsonObject channel : fastChannels.values()) {
            JsonObject row = channel.deepCopy();
            row.addProperty("realOrderNum", bookedCount(channel));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("note", channelNote);
        answer.add("list", list);
        return answer;
    }

    /** The channel's bookings by drivers outside this server plus the live reservations kept here. */
    private int bookedCount(JsonObject channel) {
        int booked = channel.get("realOrderNum").getAsInt();
        for (JsonObject driver : drivers.values()) {
            for (JsonElement order : driver.getAsJsonArray("dravoVexOrders")) {
                if (channel.get("channelCode").equals(order.getAsJsonObject().get("channelCode"))
                        && "SUCCESS".equals(order.getAsJsonObject().get("status").getAsString())) {
                    booked++;
                }
            }
        }
        return booked;
    }

    /** Books a slot for one of the driver's vehicles: takes the channel's points, keeps the order. */
    private Object addChannelOrder(Call call) throws Refusal {
        expireChannelOrders();
        JsonObject channel = fastChannels.get(call.string("channelCode"));
        if (channel == null) {
            throw new Refusal(REFUSED, "快速通道不存在");
        }
        String vehicleNo = call.string("vehicleNo");
        boolean ownVehicle = false;
        for (JsonElement vehicle : call.driver.getAsJsonArray("vehicles")) {
            ownVehicle |= vehicle.getAsJsonObject().get("vehicleNo").getAsString().equals(vehicleNo);
        }
        if (!ownVehicle) {
            throw new Refusal(REFUSED, "车辆" + vehicleNo + "不属于当前司机");
        }
        JsonArray orders = call.driver.getAsJsonArray("dravoVexOrders");
        for (JsonElement order : orders) {
            if (channel.get("channelCode").equals(order.getAsJsonObject().get("channelCode"))
                    && "SUCCESS".equals(order.getAsJsonObject().get("status").getAsString())) {
                throw new Refusal(REFUSED, "您已预约该通道，请勿重复预约");
            }
        }
        if (bookedCount(channel) >= channel.get("maxOrderNum").getAsInt()) {
            throw new Refusal(REFUSED, "该通道已约满");
        }
        int cost = channel.get("point").getAsInt();
        if (((JsonObject) pointOverview(call)).get("balance").getAsInt() < cost) {
            throw new Refusal(REFUSED, "积分不足");
        }
        long id = 1;
        for (JsonObject driver : drivers.values()) {
            for (JsonElement order : driver.getAsJsonArray("dravoVexOrders")) {
                id = Math.max(id, order.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        long now = System.currentTimeMillis();
        JsonObject entry = new JsonObject();
        entry.addProperty("point", "-" + cost);
        entry.addProperty("type", "DEBIT");
        entry.addProperty("typeName", "快速通道");
        entry.addProperty("description", "快速通道预约");
        entry.addProperty("pointDetail", "预约" + channel.get("channelName").getAsString());
        entry.addProperty("crtOn", now);
        addPoint(call.driver.get("mobile").getAsString(), entry);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        for (String field : new String[]{"channelCode", "channelName", "hubCode", "lat", "lng", "point", "validMinute"}) {
            order.add(field, channel.get(field));
        }
        order.addProperty("driverId", call.driver.get("idx").getAsString());
        order.addProperty("driverName", call.driver.get("driverName").getAsString());
        order.addProperty("driverPhone", call.driver.get("mobile").getAsString());
        order.addProperty("vehicleNo", vehicleNo);
        order.addProperty("status", "SUCCESS");
        order.addProperty("orderTime", now);
        order.addProperty("expires", now + channel.get("validMinute").getAsLong() * 60_000);
        orders.add(order);
        return order;
    }

    /** Issues a fresh 4-digit gate code for one of the driver's live reservations and prints it. */
    private Object gateCode(Call call) throws Refusal {
        JsonObject order = liveOrderOf(call, call.string("id"));
        long id = order.get("id").getAsLong();
        String code = String.format("%04d", random.nextInt(10_000));
        gateCodes.put(id, code);
        System.out.println("gate code for order " + id + ": " + code);
        return null;
    }

    /** Opens the gate when the code issued for the order is given (used once): the order becomes USED. */
    private Object openGate(Call call) throws Refusal {
        JsonObject order = liveOrderOf(call, call.string("channelOrderId"));
        long id = order.get("id").getAsLong();
        String code = call.string("entryCode");
        if (code == null || !code.equals(gateCodes.get(id))) {
            throw new Refusal(REFUSED, "开闸验证码错误");
        }
        gateCodes.remove(id);
        order.addProperty("status", "USED");
        order.addProperty("timeIn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return true;
    }

    private JsonObject liveOrderOf(Call call, String id) throws Refusal {
        expireChannelOrders();
        for (JsonElement element : call.driver.getAsJsonArray("dravoVexOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("id").getAsString().equals(id)) {
                if (!"SUCCESS".equals(order.get("status").getAsString())) {
                    throw new Refusal(REFUSED, "该预约已失效");
                }
                return order;
            }
        }
        throw new Refusal(REFUSED, "预约订单不存在");
    }

    /** Reservations past their expiry time become EXPIRE. */
    private void expireChannelOrders() {
        long now = System.currentTimeMillis();
        for (JsonObject driver : drivers.values()) {
            for (JsonElement element : driver.getAsJsonArray("dravoVexOrders")) {
                JsonObject order = element.getAsJsonObject();
                if ("SUCCESS".equals(order.get("status").getAsString()) && order.get("expires").getAsLong() < now) {
                    order.addProperty("status", "EXPIRE");
                    gateCodes.remove(order.get("id").getAsLong());
                }
            }
        }
    }

    /** The drop-off place of a passenger's 8-character drop-off code. */
    private Object dropOff(Call call) throws Refusal {
        String code = call.string("dropOffCode");
        JsonObject dropOff = code == null ? null : dropOffs.get(code.toUpperCase());
        if (dropOff == null) {
            throw new Refusal(REFUSED, "下车码不存在");
        }
        return dropOff;
    }

    /** A scanned drop-off QR code (its qrCodeUrl): the drop-off it stands for. */
    private Object scanQrCode(Call call) throws Refusal {
        String content = call.string("content");
        for (JsonObject dropOff : dropOffs.values()) {
            if (dropOff.get("qrCodeUrl").getAsString().equals(content)) {
                JsonObject data = new JsonObject();
                data.add("passenMobile", dropOff.get("passenMobile"));
                data.add("dropOffCodeResponse", dropOff);
                JsonObject answer = new JsonObject();
                answer.addProperty("scene", "DROP_OFF");
                answer.add("data", data);
                return answer;
            }
        }
        throw new Refusal(REFUSED, "无法识别的二维码");
    }

    /** The gate code last issued for an order and not yet used. */
    public synchronized String gateCodeFor(long orderId) {
        return gateCodes.get(orderId);
    }

    /** A copy of the driver's state (points entries, dravoVexOrders, ...). */
    public synchronized JsonObject driverState(String phone) {
        return drivers.get(phone).deepCopy();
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
        server.createContext("/qrcode/", this::qrImage);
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

    /** A driver's QR code image: a plain placeholder square (PNG). */
    private void qrImage(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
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
        Page page = new Page(null, 0, 0);
        try {
            Object data = answer(exchange);
            if (data instanceof Page) {
                page = (Page) data;
                data = page.data;
            }
            envelope.put("code", OK);
            envelope.put("msg", "success");
            envelope.put("data", data);
        } catch (Refusal refusal) {
            envelope.put("code", refusal.code);
            envelope.put("msg", refusal.getMessage());
            status = refusal.code == NO_SUCH_PATH ? 404 : 200;
        }
        envelope.put("currentPage", page.currentPage);
        envelope.put("totalPage", page.totalPage);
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
        Call call = new Call(params, token, token == null ? null : tokens.get(token), exchange.getRequestHeaders());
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
