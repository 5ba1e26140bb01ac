// Stand-in for the map maker's logistics server (the logistics host, not to be had): working replacement, HTTP on 127.0.0.1.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The logistics paths the driver app calls: order save, stored-route query, transport (track)
 * upload and vehicle data. Answers are {errcode, errmsg, errdetail[, data]}; errcode 10000 is
 * success. Order and track bodies come encrypted (every byte XOR 0x6C; "1.00", a 32-character MD5
 * of the cipher text, 10 digits of seconds, a 16-byte AES key and IV, then AES/CBC cipher text):
 * the server checks the digest and decrypts. A track upload that carries path points stores them
 * as the order's route, which the route query then hands back.
 */
public final class LogisticsServer {
    public static final int OK = 10000;
    public static final int INVALID_PARAMS = 20000;
    public static final int ORDER_NOT_FOUND = 30001;
    public static final int ROUTE_NOT_FOUND = 30002;

    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> uploads = new HashMap<>();
    private final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** A refused request: its errcode and errmsg. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- paths ----

    private JsonObject orderSave(Map<String, String> query, byte[] body) throws Refusal {
        JsonObject order = json(decrypt(body));
        String id = string(order, "orderID");
        if (id == null || id.isEmpty()) {
            throw new Refusal(INVALID_PARAMS, "orderID is missing");
        }
        orders.put(id, order);
        return null;
    }

    private JsonObject routeBinGet(Map<String, String> query, byte[] body) throws Refusal {
        String id = query.get("orderID");
        if (!orders.containsKey(id)) {
            throw new Refusal(ORDER_NOT_FOUND, "order not found");
        }
        JsonObject route = routes.get(id);
        if (route == null) {
            throw new Refusal(ROUTE_NOT_FOUND, "no route stored for this order");
        }
        return route;
    }

    private JsonObject transportUpload(Map<String, String> query, byte[] body) throws Refusal {
        JsonObject info = json(decrypt(body));
        String id = string(info, "id");
        JsonObject order = orders.get(id);
        if (order == null) {
            throw new Refusal(ORDER_NOT_FOUND, "order not found");
        }
        uploads.computeIfAbsent(id, k -> new ArrayList<>()).add(info);
        String points = string(info, "points");
        if (points != null && !points.isEmpty()) {
            String[] pts = points.split(";");
            JsonObject route = new JsonObject();
            route.addProperty("routeID", string(info, "pathID"));
            route.addProperty("bin", Base64.getEncoder().encodeToString(points.getBytes(StandardCharsets.UTF_8)));
            route.add("startPoint", location(pts[0]));
            String end = string(order, "endPoint");
            route.add("endPoint", location(end != null ? end : pts[pts.length - 1]));
            routes.put(id, route);
        }
        return null;
    }

    private JsonObject vehicleData(Map<String, String> query, byte[] body) throws Refusal {
        JsonObject data = json(new String(body, StandardCharsets.UTF_8)).getAsJsonObject("data");
        JsonElement list = data == null ? null : data.get("vehicles");
        if (list == null || !list.isJsonArray()) {
            throw new Refusal(INVALID_PARAMS, "vehicles is missing");
        }
        for (JsonElement v : list.getAsJsonArray()) {
            String id = string(v.getAsJsonObject(), "vehicleID");
            if (id != null) {
                vehicles.put(id, v.getAsJsonObject());
            }
        }
        return null;
    }

    // ---- state a run or test reads ----

    public synchronized JsonObject order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<JsonObject> uploads(String orderId) {
        List<JsonObject> list = uploads.get(orderId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized JsonObject route(String orderId) {
        return routes.get(orderId);
    }

    public synchronized JsonObject vehicle(String vehicleId) {
        return vehicles.get(vehicleId);
    }

    // ---- helpers ----

    private static JsonObject location(String lngLat) {
        JsonObject point = new JsonObject();
        point.addProperty("location", lngLat);
        return point;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject json(String text) throws Refusal {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(INVALID_PARAMS, "body is not a JSON object");
        }
    }

    /** Undoes the app's body encryption, checking the header and the digest. */
    static String decrypt(byte[] body) throws Refusal {
        if (body == null || body.length <= 78) {
            throw new Refusal(INVALID_PARAMS, "body is too short");
        }
        byte[] data = body.clone();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 0x6c;
        }
        if (!"1.00".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))) {
            throw new Refusal(INVALID_PARAMS, "unknown body version");
        }
        String digest = new String(data, 4, 32, StandardCharsets.US_ASCII);
        byte[] key = Arrays.copyOfRange(data, 46, 62);
        byte[] iv = Arrays.copyOfRange(data, 62, 78);
        byte[] cipherText = Arrays.copyOfRange(data, 78, data.length);
        try {
            if (!digest.equals(md5Hex(new String(cipherText)))) {
                throw new Refusal(INVALID_PARAMS, "digest does not match");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Refusal r) {
            throw r;
        } catch (Exception e) {
            throw new Refusal(INVALID_PARAMS, "body does not decrypt");
        }
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    // ---- server ----

    private interface Path {
        JsonObject answer(Map<String, String> query, byte[] body) throws Refusal;
    }

    /** Starts on an ephemeral port of 127.0.0.1. */
    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        Map<String, Path> paths = new HashMap<>();
        paths.put("/v1/logistics/transport/order/save", this::orderSave);
        paths.put("/v1/logistics/transport/route/bin/get", this::routeBinGet);
        paths.put("/v1/logistics/transport/info/upload", this::transportUpload);
        paths.put("/v1/logistics/data/vehicle", this::vehicleData);
        server.createContext("/", exchange -> serve(exchange, paths));
        server.start();
    }

    /** Stops answering (the host is then unreachable); a second stop does nothing. */
    public void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        server = null;
        executor.shutdownNow();
    }

    /** The base url to point the app's logistics host at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange, Map<String, Path> paths) throws IOException {
        Path path = paths.get(exchange.getRequestURI().getPath());
        if (path == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        synchronized (this) {
            try {
                JsonObject data = path.answer(query, body);
                answer.addProperty("errcode", OK);
                answer.addProperty("errmsg", "OK");
                answer.addProperty("errdetail", "");
                if (data != null) {
                    answer.add("data", data);
                }
            } catch (Refusal refusal) {
                answer.addProperty("errcode", refusal.code);
                answer.addProperty("errmsg", refusal.getMessage());
                answer.addProperty("errdetail", "");
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
