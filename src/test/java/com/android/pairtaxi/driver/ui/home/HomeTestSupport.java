package com.android.pairtaxi.driver.ui.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.auth.GetCodeV3Api;
import com.android.httplib.http.request.auth.LoginApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemClock;

import app.data.Repositories;
import app.data.UserBean;
import app.data.UserSessionHelper;
import backend.BackendServer;

/** What the home tests share: the backend stand-in, a signed-in driver, waiting for answers, a plain host. */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Starts the backend stand-in and points the app's backend host at it; no user stored. */
    static BackendServer startBackend() {
        BackendServer server = new BackendServer();
        server.start();
        System.setProperty("hosts.backend", server.url());
        UserSessionHelper.clearUser();
        Repositories.getInstance().getMessageRepository().createTable();
        forgetStoredSettings();
        forgetLastClick();
        return server;
    }

    /** The key-value store keeps its first test's file open (a static instance): start each test from an empty one. */
    static void forgetStoredSettings() {
        try {
            java.lang.reflect.Field instance = app.driver.common.core.util.preference.PreferenceHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** SingleClick's aspect keeps the last click of an earlier test, whose clock ran further: forget it. */
    static void forgetLastClick() {
        try {
            Object aspect = Class.forName("com.android.pairtaxi.driver.aop.SingleClickAspect").getMethod("aspectOf").invoke(null);
            java.lang.reflect.Field tag = aspect.getClass().getDeclaredField("mLastTag");
            tag.setAccessible(true);
            tag.set(aspect, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void stopBackend(BackendServer server) {
        System.clearProperty("hosts.backend");
        server.stop();
    }

    /** Signs the driver in through the app's code and login Apis and stores the user as login does. */
    static UserBean signIn(BackendServer server, AppCompatActivity owner, String phone) {
        Answer<HttpData<String>> code = new Answer<HttpData<String>>() { };
        EasyHttp.post(owner).api(new GetCodeV3Api().setPhone(phone).setClientType("APP")
                .setSlidingRequest(new GetCodeV3Api.SlidingRequest("s" + System.nanoTime(), "sig", "t"))).request(code);
        await(() -> code.done);
        Answer<HttpData<LoginBean>> login = new Answer<HttpData<LoginBean>>() { };
        EasyHttp.post(owner).api(new LoginApi().setClientType("APP").setMethod("USER_MOBILE").setPhone(phone)
                .setCode(server.codeFor(phone)).setSocketId("sock-" + phone)).request(login);
        await(() -> login.done);
        UserBean user = UserSessionHelper.fillUser(login.value.getData(), null, 1, "sock-" + phone);
        UserSessionHelper.insertUser(user);
        EasyConfig.getInstance().addHeader("x-me-token", user.getToken()).addHeader("ABROLE", user.getAbRole());
        return UserSessionHelper.getUser();
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive on OkHttp threads). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** As await, letting the main looper's clock run on by stepMillis each round (timers, location fixes). */
    static void awaitRunning(BooleanSupplier condition, long stepMillis) {
        await(() -> {
            advance(stepMillis);
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper's clock run on (delayed posts, SingleClick's window). */
    static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain activity the popups are shown over. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /** Keeps one answer; subclassed anonymously so EasyHttp sees T. */
    abstract static class Answer<T> implements OnHttpListener<T> {
        volatile boolean done;
        T value;
        Exception error;

        @Override
        public void onSucceed(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
            done = true;
        }
    }
}
