package com.android.pairtaxi.driver.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.httplib.http.response.authbean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.SpUtils;
import backend.BackendServer;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import org.robolectric.RuntimeEnvironment;
import push.PushServer;
import push.client.NettyClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.shadows.ShadowSystemClock;

/** Test plumbing: the backend stand-in on 127.0.0.1, a driver signed in through its login paths. */
public final class SignedIn {

    public final BackendServer server = new BackendServer();
    public final PushServer push = new PushServer();
    private boolean pushStarted;

    /** The database is one per process: a test starts with no user. */
    public SignedIn() {
        UserSessionHelper.clearUser();
        server.start();
        System.setProperty("hosts.backend", server.url());
    }

    /** Connects the push client as the home screen does (socket id from the login); true once the server has it. */
    public String connectPush() {
        push.start();
        pushStarted = true;
        System.setProperty("hosts.push.host", push.host());
        System.setProperty("hosts.push.port", String.valueOf(push.port()));
        String socketId = "sock-" + UserSessionHelper.getUser().getMobile();
        SpUtils.putString(RuntimeEnvironment.getApplication(), "SOCKET_ID", socketId);
        NettyClient.getInstance(RuntimeEnvironment.getApplication()).connect();
        await(() -> push.isConnected(socketId));
        return socketId;
    }

    /** Gets a code (slider values as the page gives them) and logs in; stores the user and the token header. */
    public UserBean as(String phone) throws IOException {
        JsonObject sliding = new JsonObject();
        sliding.addProperty("appKey", "YOUR_APP_KEY");
        sliding.addProperty("scene", "nc_message_h5");
        sliding.addProperty("sessionId", "s-" + phone);
        sliding.addProperty("sig", "sig");
        sliding.addProperty("token", "nc_message_h5:" + System.nanoTime());
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.add("slidingRequest", sliding);
        post("/auth/dGetCodeV3", code);
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("code", server.codeFor(phone));
        JsonObject answer = post("/auth/dLogin", login);
        LoginBean bean = new Gson().fromJson(answer.get("data"), LoginBean.class);
        UserBean user = UserSessionHelper.fillUser(bean, null, 0, "");
        UserSessionHelper.insertUser(user);
        EasyConfig.getInstance().addHeader("x-me-token", user.getToken());
        return user;
    }

    /** The envelope's code for a GET of path with a token (401: the server does not know it). */
    public int codeWithToken(String path, String token) throws IOException {
        Request request = new Request.Builder().url(server.url() + path).header("x-me-token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class).get("code").getAsInt();
        }
    }

    private JsonObject post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    public void stop() {
        System.clearProperty("hosts.backend");
        server.stop();
        if (NettyClient.instance != null) {
            NettyClient.instance.disconnect();
            NettyClient.instance = null;
        }
        if (pushStarted) {
            pushStarted = false;
            push.stop();
            System.clearProperty("hosts.push.host");
            System.clearProperty("hosts.push.port");
        }
    }

    /** Runs the main looper until the condition holds (requests answer on OkHttp threads); 10 s at most. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lets a @SingleClick handler take the next click: the clock moves on 2 s, and the aspect (one
     * per process) forgets the last click, which an earlier test may have made at a later clock time.
     */
    public static void nextClick() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        try {
            Field lastTag = SingleClickAspect.class.getDeclaredField("mLastTag");
            lastTag.setAccessible(true);
            lastTag.set(SingleClickAspect.aspectOf(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
