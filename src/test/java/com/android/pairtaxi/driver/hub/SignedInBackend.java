package com.android.pairtaxi.driver.hub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.auth.GetCodeV3Api;
import com.android.httplib.http.request.auth.LoginApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.UserSessionHelper;
import backend.BackendServer;
import okhttp3.Call;
import org.robolectric.shadows.ShadowSystemClock;

/** The backend stand-in on 127.0.0.1 with a driver signed in through the app's login Apis and stored as the app stores it. */
public class SignedInBackend extends ExternalResource {

    /**
     * Package-private, so that tests in this package can reach the server.
     */
    final BackendServer server = new BackendServer();
    private final String phone;

    public SignedInBackend(String phone) {
        this.phone = phone;
    }

    @Override
    protected void before() {
        server.start();
        System.setProperty("hosts.backend", server.url());
        // EasyHttp.post takes a LifecycleOwner, and this one is put into the RESUMED state when it
        // is constructed.
        Owner owner = new Owner();
        // Answer is abstract, so each use is an anonymous subclass, which also records the
        // concrete type argument in its generic superclass.
        Answer<HttpData<String>> code = new Answer<HttpData<String>>() { };
        // the values the slider page hands on when slid to its end
        GetCodeV3Api.SlidingRequest slider = new GetCodeV3Api.SlidingRequest("session", "sig", java.util.UUID.randomUUID().toString());
        slider.setScene("nc_message_h5");
        EasyHttp.post(owner).api(new GetCodeV3Api().setPhone(phone).setClientType("APP").setSlidingRequest(slider)).request(code);
        await(() -> code.done);
        Answer<HttpData<LoginBean>> login = new Answer<HttpData<LoginBean>>() { };
        EasyHttp.post(owner).api(new LoginApi().setClientType("APP").setMethod("USER_MOBILE").setPhone(phone)
                .setCode(server.codeFor(phone)).setSocketId("sock")).request(login);
        await(() -> login.done);
        // Clearing first leaves only this driver in the user store.
        UserSessionHelper.clearUser();
        UserSessionHelper.insertUser(UserSessionHelper.fillUser(login.value.getData(), null, 0, "sock"));
        // The token header is added to EasyHttp's shared configuration, so the screens' later
        // requests carry it.
        EasyConfig.getInstance().addHeader("x-me-token", login.value.getData().getToken());
    }

    @Override
    protected void after() {
        // Tests that change the host put it back themselves, and this clears it for the next rule.
        System.clearProperty("hosts.backend");
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving 10 ms a turn (for the screens' delayed posts), until the
     * condition holds (HTTP answers arrive from OkHttp's threads); 5 s at most.
     */
    public static void await(BooleanSupplier condition) {
        // At most 500 turns of 10 ms looper time plus 10 ms real sleep each, which gives the 5 s
        // limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the final answer posted before the condition is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the next @SingleClick handler through. */
    public static void nextClick() {
        // Two seconds on the system clock put the next click outside the guard's window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /**
     * Collects one request's result. onFail throws an AssertionError on the thread that delivers
     * the failure. done is volatile because await reads it from the test thread while onEnd sets
     * it on another.
     */
    abstract static class Answer<T> implements OnHttpListener<T> {
        volatile boolean done;
        T value;

        @Override
        public void onSucceed(T result) {
            value = result;
        }

        @Override
        public void onFail(Exception e) {
            throw new AssertionError(e);
        }

        @Override
        public void onEnd(Call call) {
            done = true;
        }
    }

    /**
     * A standalone lifecycle owner in the RESUMED state, which lets requests be made outside any
     * screen.
     */
    static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
