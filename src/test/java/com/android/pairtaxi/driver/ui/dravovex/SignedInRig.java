/*
 * Signs a driver into a freshly started BackendServer for Robolectric tests and gives static
 * helpers that drive the main looper. start() points the "hosts.backend" system property at the
 * server and requests a login code over plain OkHttp. It then logs in with the code the server
 * holds for the phone and stores the returned user through UserSessionHelper. It also puts the
 * token into EasyHttp's shared headers, then sets location, permissions and external storage and
 * clears state kept between tests. post() signs calls only after start() has stored the token, and
 * stop() clears the property and stops the server.
 */
package com.android.pairtaxi.driver.ui.dravovex;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.data.UserSessionHelper;
import app.map.CurrentLocation;
import app.map.LocationInfo;
import backend.BackendServer;

import com.android.httplib.http.response.authbean.LoginBean;
import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The backend replacement, a signed-in driver at the run's default position, and waiting for the app. */
public final class SignedInRig {

    /**
     * Created with the rig but started only in start(); post() and the system property both read
     * its url().
     */
    public final BackendServer server = new BackendServer();
    public final String phone;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until login, so the code request in start() goes out without the x-me-token header and
     * every later post() carries it.
     */
    private String token;

    public SignedInRig(String phone) {
        this.phone = phone;
    }

    public void start() throws IOException {
        server.start();
        // Set before any request so that code reading "hosts.backend" reaches this server; stop()
        // clears it again.
        System.setProperty("hosts.backend", server.url());
        post("/auth/dGetCodeV3", "{\"phone\":\"" + phone + "\"}");
        // The code comes from server.codeFor(phone), so it has to follow the code request on the
        // line above.
        JsonObject login = post("/auth/dLogin", "{\"phone\":\"" + phone + "\",\"code\":\"" + server.codeFor(phone) + "\"}");
        // Only the envelope's "data" member is mapped to LoginBean; the token used by both post()
        // and EasyHttp is taken from it.
        LoginBean bean = new Gson().fromJson(login.get("data"), LoginBean.class);
        token = bean.getToken();
        UserSessionHelper.clearUser();
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(bean, null, 0, ""));
        // Requests the app sends through EasyHttp now carry the same token as this rig's own
        // post() calls.
        EasyConfig.getInstance().addHeader("x-me-token", token);
        CurrentLocation.location = new LocationInfo(30.230243, 104.429788, "zh-CN");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("external");
        SpeechSynthesizer.SPOKEN.clear();
        forgetLastClick();
    }

    /** The click aspect keeps its last click across tests, on a clock each test starts again. */
    private static void forgetLastClick() {
        try {
            // aspectOf is looked up by name and invoked with a null receiver; any reflective
            // failure becomes an AssertionError, so a renamed class or field fails the test at
            // once.
            Object aspect = Class.forName("com.android.pairtaxi.driver.aop.SingleClickAspect").getMethod("aspectOf").invoke(null);
            Field lastTag = aspect.getClass().getDeclaredField("mLastTag");
            lastTag.setAccessible(true);
            lastTag.set(aspect, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void stop() {
        System.clearProperty("hosts.backend");
        server.stop();
    }

    /** A signed-in JSON call straight to the backend (the envelope). */
    public JsonObject post(String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("x-me-token", token);
        }
        // The reply body is parsed as one JSON object; a non-object reply throws instead of
        // returning.
        return JsonParser.parseString(client.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too, for the app's delayed posts) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The five-second limit uses wall time, not the shadow clock, because idleFor below moves
        // the shadow clock 100 ms each round.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives OkHttp threads time to deliver answers to the main looper
                // between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything the last round posted after the condition turned true.
        idle();
    }

    /** Clicks past the @SingleClick window. */
    public static void click(View view) {
        // Moving the shadow clock two seconds before each click keeps back-to-back clicks from
        // falling inside one single-click window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    /** The popup showing on top of the activity, or null. */
    public static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no children the index is -1, getChildAt returns null and the instanceof test yields
        // null.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof com.lxj.xpopup.core.BasePopupView ? top : null;
    }
}
