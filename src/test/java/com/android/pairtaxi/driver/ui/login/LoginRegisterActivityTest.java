/*
 * Exercises the login screen end to end against a local BackendServer. setUp clears any stored
 * user, starts the server and points the hosts.backend system property at it before the activity
 * is built, and tearDown undoes both. The first test walks the validation order (privacy consent,
 * phone length, code length), the slider-gated code request, a wrong code and then the right one.
 * It then checks what a successful login leaves behind: the stored user, socket id, token header
 * and analytics event. The second test checks that changing the number after a code was sent still
 * lets one slider solve fetch a code for the new number.
 */
package com.android.pairtaxi.driver.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.hjq.http.EasyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.data.UserBean;
import app.data.UserSessionHelper;
import app.tts.TextEncoder;
import app.ui.webview.bridge.JsBridge;
import app.util3.SpUtils;
import backend.BackendServer;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    private static final String PHONE = "13800000001";
    private final BackendServer server = new BackendServer();
    private LoginRegisterActivity activity;

    @Before
    public void setUp() {
        UserSessionHelper.clearUser();
        server.start();
        // The property is set before the activity is built on the next line.
        System.setProperty("hosts.backend", server.url());
        activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("hosts.backend");
        server.stop();
    }

    @Test
    public void checksThenSliderCodeAndLoginStoreTheDriver() throws Exception {
        EditText phone = activity.findViewById(R.id.ret_mobilenumber);
        EditText code = activity.findViewById(R.id.et_verfiycode);
        View login = activity.findViewById(R.id.sbtn_login);

        phone.setText(PHONE);
        code.setText("123456");
        click(login);
        // Consent is checked before the phone and code, so a click with otherwise valid input is
        // refused.
        assertEquals("您还未同意《隐私政策》和《第三方SDK信息》", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.ll_check));
        // Ten digits, one short of PHONE, must be rejected, and the login button's text switches
        // to the cross mark.
        phone.setText("1380000000");
        click(login);
        assertEquals(activity.getString(R.string.login_input_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals("\u2717", ((TextView) login).getText().toString());
        phone.setText(PHONE);
        // A three-digit code is rejected with the code prompt once the phone is valid.
        code.setText("123");
        click(login);
        assertEquals(activity.getString(R.string.login_input_code), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.cdv_getVerifycode));
        // Asking for a code before the slider is solved only prompts for the slider.
        assertEquals(activity.getString(R.string.login_sliders), ShadowToast.getTextOfLatestToast());

        // the slider page, slid to the end, calls the bridge from the WebView's own thread
        Thread page = new Thread(() -> new JsBridge().getAliSlidersArgs("session-1", "sig-1", "nc_message_h5:token-1"));
        page.start();
        page.join();
        // The code is issued only after the slider arguments reach the backend, so the test polls
        // the server for it.
        SignedIn.await(() -> server.codeFor(PHONE) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cdv_getVerifycode).getVisibility());

        click(activity.findViewById(R.id.cdv_getVerifycode));
        assertEquals(activity.getString(R.string.login_sliders_resend), ShadowToast.getTextOfLatestToast());
        // A second request after a code was sent shows the resend prompt and resets the slider
        // through a javascript: URL loaded into the WebView.
        assertEquals("javascript:slidingReset()", shadowOf((WebView) activity.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());

        String issued = server.codeFor(PHONE);
        // Picks a code that is certain to differ from the issued one, so this login must fail.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        click(login);
        SignedIn.await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(UserSessionHelper.getUser());

        code.setText(issued);
        click(login);
        SignedIn.await(() -> UserSessionHelper.getUser() != null);
        // The jump to IndexActivity is only visible after the main looper has run for 3 simulated
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        UserBean user = UserSessionHelper.getUser();
        assertEquals(PHONE, user.getMobile());
        // The expected socket id is the encoded form of "APP" + phone + package name.
        String socketId = TextEncoder.encode("APP" + PHONE + activity.getPackageName());
        assertEquals(socketId, SpUtils.getString(activity, "SOCKET_ID"));
        assertEquals(user.getToken(), EasyConfig.getInstance().getHeaders().get("x-me-token"));
        assertTrue(JAnalyticsInterface.EVENTS.contains("LOGIN_SUC"));
    }

    @Test
    public void aNewNumberAfterASentCodeGetsItsCodeFromOneSolve() throws Exception {
        EditText phone = activity.findViewById(R.id.ret_mobilenumber);
        phone.setText(PHONE);
        slide("1");
        SignedIn.await(() -> server.codeFor(PHONE) != null);

        phone.setText("13800000002");
        slide("2");
        SignedIn.await(() -> server.codeFor("13800000002") != null);
    }

    /**
     * n makes the session, signature and token of each solve distinct.
     */
    private static void slide(String n) throws InterruptedException {
        Thread page = new Thread(() -> new JsBridge().getAliSlidersArgs("session-" + n, "sig-" + n, "nc_message_h5:token-" + n));
        page.start();
        page.join();
    }

    /**
     * Every click in these tests goes through SignedIn.nextClick() first.
     */
    private static void click(View view) {
        SignedIn.nextClick();
        view.performClick();
    }
}
