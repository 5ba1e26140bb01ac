/*
 * Shared setup for the hotspot and radar tests. Before each test it starts a BackendServer, points
 * the app at it through system properties, signs in a fixed phone number over plain OkHttp, and
 * stores the session and token where the app reads them. It then starts CurrentLocation and waits
 * for a fix. Activities opened through open are destroyed after each test, before the location
 * source, session, backend property and server are torn down. The static helpers drive
 * Robolectric's main looper and clock, with await polling against a real-time deadline.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.UserSessionHelper;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.map.CurrentLocation;
import backend.BackendServer;

import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;

import org.aspectj.lang.Aspects;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The backend replacement, a signed-in driver and the device at the run's position, for the hotspot and radar screens. */
public abstract class HotspotTestBase {

    /**
     * PHONE signs in and also keys the server's recorded click events; LAT/LNG are the device
     * position, set as properties here and passed as extras by subclasses.
     */
    static final String PHONE = "13800000001";
    static final double LAT = 30.230243;
    static final double LNG = 104.429788;

    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    final BackendServer server = new BackendServer();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The token from the login answer is sent by get and added to EasyHttp's shared headers.
     */
    private String token;

    @Before
    public void startBackendAndSignIn() throws Exception {
        server.start();
        // The properties are set before any request or location start, so the app reads this run's
        // server and position.
        System.setProperty("hosts.backend", server.url());
        System.setProperty("pairtaxi.location.lat", String.valueOf(LAT));
        System.setProperty("pairtaxi.location.lng", String.valueOf(LNG));
        // A code is requested first; the server's code for that phone is then read back and used
        // to log in.
        post("/auth/dGetCodeV3", "{\"phone\":\"" + PHONE + "\"}");
        JsonElement login = post("/auth/dLogin", "{\"phone\":\"" + PHONE + "\",\"code\":\"" + server.codeFor(PHONE) + "\",\"socketId\":\"s\"}");
        LoginBean bean = new Gson().fromJson(login, LoginBean.class);
        token = bean.getToken();
        // The session is cleared before inserting, so only this driver is signed in.
        UserSessionHelper.clearUser();
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(bean, null, 0, "s"));
        EasyConfig.getInstance().addHeader("x-me-token", token);
        // the key-value store outlives a test: start from the default sort
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("HUB_SORT", "CAPACITY");
        // CurrentLocation is built on a bare activity, and the await holds until its static
        // location has a first fix.
        CurrentLocation.instance = new CurrentLocation(Robolectric.buildActivity(Activity.class).get());
        await(() -> CurrentLocation.location != null);
    }

    @After
    public void stopAll() {
        // Opened activities are destroyed first, while the location, session and server they may
        // use are still up.
        opened.forEach(ActivityController::destroy);
        CurrentLocation.instance.stop();
        // The static location is nulled so the next test's await waits for a fresh fix.
        CurrentLocation.location = null;
        UserSessionHelper.clearUser();
        // Only the backend property is cleared; the position properties are set again by the next
        // test's setup.
        System.clearProperty("hosts.backend");
        server.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A path of the backend, as the signed-in driver: the answer's data. */
    JsonElement get(String pathAndQuery) throws Exception {
        Request request = new Request.Builder().url(server.url() + pathAndQuery).header("x-me-token", token).build();
        // The body must be a JSON object; only its data member is returned.
        return JsonParser.parseString(client.newCall(request).execute().body().string()).getAsJsonObject().get("data");
    }

    /** A hub as the hotspot list has it. */
    PoiTransportHubBean hub(String code) throws Exception {
        // Searches the hub list at LAT/LNG for the code and fails the test with an AssertionError
        // when no hub has it.
        for (JsonElement hub : get("/common/dGetHubMore?lat=" + LAT + "&lng=" + LNG).getAsJsonArray()) {
            if (code.equals(hub.getAsJsonObject().get("hubCode").getAsString())) {
                return new Gson().fromJson(hub, PoiTransportHubBean.class);
            }
        }
        throw new AssertionError("no hub " + code);
    }

    /**
     * Sends no token, so it serves only the sign-in calls made before the token exists.
     */
    private JsonElement post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        JsonObject answer = JsonParser.parseString(client.newCall(request).execute().body().string()).getAsJsonObject();
        return answer.get("data");
    }

    /** The popup of that type shown over the activity's content. */
    static <P extends View> P shown(Activity activity, Class<P> type) {
        // Idling first lets a popup that was queued to show attach before the search.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The search runs from the last child down, so the most recently added popup of that type
        // is returned.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lays the list out on a phone-sized screen, so its rows are bound. */
    static void layOut(RecyclerView list) {
        // An exact size of 1080 by 1920 pixels gives the list room to bind its first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Past the SingleClick window, so the next click counts. The aspect is one for the whole run and
     * each test's clock starts anew, so its last click (maybe of an earlier test) is forgotten too.
     */
    static void nextClick() {
        // The clock moves two seconds, and the aspect's last tag is also cleared, because the
        // aspect is shared by the whole run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ReflectionHelpers.setField(Aspects.aspectOf(SingleClickAspect.class), "mLastTag", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition and idles the main looper between checks. The 20 ms sleep gives
     * background threads, such as HTTP calls, real time to progress. After five seconds of wall
     * time the test fails with "timed out"; a condition that is already true returns at once
     * without idling.
     */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > deadline);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
