/*
 * Drives the app's login Apis against a BackendServer started for each test, with EasyHttp
 * configured globally in setUp. Requests are asynchronous, so each test hands a Result listener to
 * EasyHttp and blocks in await() until its onEnd arrives, pumping the main looper meanwhile. The
 * tests share state through EasyConfig's headers and through the server. A code must be requested
 * before codeFor can return it, and the token issued by login is added as a header for later
 * calls.
 */
package com.android.httplib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.model.RequestHandler;
import com.android.httplib.http.model.RequestServer;
import com.android.httplib.http.request.auth.GetCodeV3Api;
import com.android.httplib.http.request.auth.LoginApi;
import com.android.httplib.http.request.profile.GetProfileApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.TokenException;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import common.event.MessageEvent;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/** The app's login Apis through EasyHttp and RequestHandler into the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHttpTest {

    private static final String PHONE = "13800000001";

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own event
     * list.
     */
    private final BackendServer server = new BackendServer();
    private final Owner owner = new Owner();
    /**
     * Kept as a field so the cancel test can poll this client's dispatcher for running calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The server must be running before url() is read into the hosts.backend property.
        server.start();
        System.setProperty("hosts.backend", server.url());
        // EasyConfig is global and is rebuilt here for each test around this test's client.
        EasyConfig.with(client).setServer(new RequestServer()).setHandler(new RequestHandler()).into();
    }

    @After
    public void tearDown() {
        // Only the token test registers with EventBus, so unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.clearProperty("hosts.backend");
        server.stop();
    }

    @Test
    public void codeThenLoginThenProfileWithTheIssuedToken() {
        Result<HttpData<String>> code = new Result<HttpData<String>>() { };
        EasyHttp.post(owner).api(new GetCodeV3Api().setPhone(PHONE).setClientType("APP")
                .setSlidingRequest(new GetCodeV3Api.SlidingRequest("s", "sig", "t"))).request(code);
        code.await();
        assertEquals(200, code.value.getCode());

        Result<HttpData<LoginBean>> login = new Result<HttpData<LoginBean>>() { };
        EasyHttp.post(owner).api(new LoginApi().setClientType("APP").setMethod("USER_MOBILE").setPhone(PHONE)
                .setCode(server.codeFor(PHONE)).setSocketId("sock-1")).request(login);
        login.await();
        assertEquals(List.of("start", "succeed", "end"), login.calls);
        LoginBean user = login.value.getData();
        assertEquals("王建国", user.getDriverName());
        assertEquals("川A·T1001", user.getVehicleNo());
        assertEquals("sock-1", user.getSocketId());
        assertFalse(user.getToken().isEmpty());

        // The header is added to the global config, so the profile request below carries the token
        // just issued.
        EasyConfig.getInstance().addHeader("x-me-token", user.getToken());
        Result<HttpData<LoginBean>> profile = new Result<HttpData<LoginBean>>() { };
        EasyHttp.get(owner).api(new GetProfileApi().setPhoneType("Android")).request(profile);
        profile.await();
        assertEquals(PHONE, profile.value.getData().getMobile());
        assertEquals(user.getToken(), profile.value.getData().getToken());
    }

    @Test
    public void wrongCodeFailsWithTheServersMessage() {
        Result<HttpData<String>> code = new Result<HttpData<String>>() { };
        EasyHttp.post(owner).api(new GetCodeV3Api().setPhone(PHONE).setClientType("APP")).request(code);
        code.await();
        // Any value other than the issued code will do; choosing between two candidates guarantees
        // a mismatch.
        String wrong = server.codeFor(PHONE).equals("000000") ? "111111" : "000000";

        Result<HttpData<LoginBean>> login = new Result<HttpData<LoginBean>>() { };
        EasyHttp.post(owner).api(new LoginApi().setPhone(PHONE).setCode(wrong)).request(login);
        login.await();
        assertEquals("验证码错误", login.error.getMessage());
        assertEquals(List.of("start", "fail", "end"), login.calls);
    }

    @Test
    public void unknownTokenPostsNotAuthorisedAndFails() {
        EventBus.getDefault().register(this);
        EasyConfig.getInstance().addHeader("x-me-token", "no-such-token");
        Result<HttpData<LoginBean>> profile = new Result<HttpData<LoginBean>>() { };
        EasyHttp.get(owner).api(new GetProfileApi()).request(profile);
        profile.await();
        assertTrue(profile.error instanceof TokenException);
        // Runs the tasks queued on the main looper, so an event posted there reaches onEvent
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NOT_AUTHORISED"), events);
    }

    @Test
    public void destroyingTheOwnerCancelsTheRequestAndDropsItsCallbacks() throws InterruptedException {
        Result<HttpData<LoginBean>> profile = new Result<HttpData<LoginBean>>() { };
        EasyHttp.get(owner).api(new GetProfileApi()).request(profile);
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        // Waits up to 500 × 10 ms, about 5 s, for OkHttp to have no running call left.
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only onStart fired: destroying the owner kept succeed, fail and end from being
        // delivered.
        assertEquals(List.of("start"), profile.calls);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    /** Records the callbacks; subclassed anonymously so EasyHttp sees T. */
    abstract static class Result<T> implements OnHttpListener<T> {
        /**
         * Callback names in arrival order; the tests compare this list with the expected sequence.
         */
        final List<String> calls = new ArrayList<>();
        T value;
        Exception error;

        @Override
        public void onStart(Call call) {
            calls.add("start");
        }

        @Override
        public void onSucceed(T result) {
            calls.add("succeed");
            value = result;
        }

        @Override
        public void onFail(Exception e) {
            calls.add("fail");
            error = e;
        }

        @Override
        public void onEnd(Call call) {
            calls.add("end");
        }

        void await() {
            // Runs up to 1000 rounds of draining the main looper and sleeping 10 ms, about 10 s in
            // all, and stops early once onEnd is recorded.
            for (int i = 0; i < 1000 && !calls.contains("end"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Passes when either a result or an error arrived; a timeout with neither fails with
            // "no answer".
            assertNotNull("no answer", value != null ? value : error);
        }
    }

    /**
     * Lifecycle owner for all requests in a test; the cancel test moves it to DESTROYED.
     */
    static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            // A new LifecycleRegistry starts at INITIALIZED; moving it to RESUMED makes the owner
            // active for the requests.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
