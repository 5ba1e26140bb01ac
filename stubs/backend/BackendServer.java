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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

    /** A request as the routes see it: its parameters (query and JSON body), token and driver. */
    static final class Call {
        final JsonObject params;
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
        openRoutes.put("/push/send", this::sendPush);
        signedInRoutes.put("/message/getMessagePageList", this::messagePage);
        signedInRoutes.put("/message/getMessageById", this::messageById);
        signedInRoutes.put("/transport/dGetTransportHubDetail", this::hubDetail);
        addBookingPaths();
    }

    // ---- paths ----

    /** Issues a fresh 6-digit code for a known phone and prints it to the log. */
    private Object getCode(Call call) throws Refusal {
        String phone = call.string("phone");
        if (!drivers.containsKey(phone)) {
            throw new Refusal(REFUSED, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return null;
    }

    /** Checks phone + the code issued for it (used once), issues a token, answers the driver. */
    private Object login(Call call) throws Refusal {
        String phone = call.string("phone");
        String code = call.string("code");
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refusal(REFUSED, "验证码错误");
        }
        codes.remove(phone);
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

    // ---- fast channel, gate opening, drop-off code, QR scan (booking-data.json) ----

    private final Map<String, JsonObject> fastChannels = new LinkedHashMap<>();
    private final Map<Long, String> gateCodes = new HashMap<>();
    private final Map<String, JsonObject> dropOffs = new LinkedHashMap<>();
    private String channelNote;

    private void addBookingPaths() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/booking-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonObject driver : drivers.values()) {
                String mobile = driver.get("mobile").getAsString();
                for (String part : new String[]{"points", "dravoVexOrders"}) {
                    JsonObject byDriver = data.getAsJsonObject(part);
                    driver.add(part, byDriver.has(mobile) ? byDriver.get(mobile).deepCopy() : new JsonArray());
                }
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
        signedInRoutes.put("/point/v2/dGetPointOverview", this::pointOverview);
        signedInRoutes.put("/dravoVex/getDravoVexOrderByDriver", this::ordersByDriver);
        signedInRoutes.put("/fastChannel/getFastChannelListV2", this::fastChannelList);
        signedInRoutes.put("/dravoVex/addDravoVexOrder", this::addChannelOrder);
        signedInRoutes.put("/dravoVex/getVerificationCode", this::gateCode);
        signedInRoutes.put("/dravoVex/letMeEntryGate", this::openGate);
        signedInRoutes.put("/meterorder/dGetDropOff", this::dropOff);
        signedInRoutes.put("/scanTrip/dPostScanQrCodeInfo", this::scanQrCode);
    }

    /** Balance and totals from the driver's point entries. */
    private Object pointOverview(Call call) {
        int credit = 0;
        int debit = 0;
        for (JsonElement entry : call.driver.getAsJsonArray("points")) {
            int point = entry.getAsJsonObject().get("point").getAsInt();
            if (point >= 0) {
                credit += point;
            } else {
                debit -= point;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("totalCredit", credit);
        bean.addProperty("totalDebit", debit);
        bean.addProperty("balance", credit - debit);
        return bean;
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
        long entryId = 1;
        for (JsonObject driver : drivers.values()) {
            for (JsonElement order : driver.getAsJsonArray("dravoVexOrders")) {
                id = Math.max(id, order.getAsJsonObject().get("id").getAsLong() + 1);
            }
            for (JsonElement entry : driver.getAsJsonArray("points")) {
                entryId = Math.max(entryId, entry.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        long now = System.currentTimeMillis();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", entryId);
        entry.addProperty("point", "-" + cost);
        entry.addProperty("type", "DRAVOVEX");
        entry.addProperty("typeName", "快速通道");
        entry.addProperty("pointDetail", "预约" + channel.get("channelName").getAsString());
        entry.addProperty("crtOn", now);
        call.driver.getAsJsonArray("points").add(entry);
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
