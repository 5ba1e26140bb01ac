/*
 * Walks account deletion end to end. The apply and confirm popups lead to a code sent to the
 * driver's phone. A too-short entry is refused on the spot, and a wrong code is refused by the
 * server. Then the right code is entered. Success is checked on the local user, the token header,
 * the server's driver record, the push socket and the next screen.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.ui.setting.activity.DeregisterActivity;
import com.hjq.http.EasyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.UserSessionHelper;
import app.driver.common.core.util.preference.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class DeregisterTest {

    private static final String PHONE = "13800000003";
    private SignedIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        backend.as(PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void confirmedWithTheCodeTheDriverIsDeletedAndLoginOpens() {
        // Connected before the screen opens so the last line can see deletion close this socket.
        String socketId = backend.connectPush();
        DeregisterActivity activity = Robolectric.buildActivity(DeregisterActivity.class).setup().get();
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_apply).performClick();
        SignedIn.await(() -> activity.findViewById(R.id.tv_confirm) != null);
        activity.findViewById(R.id.tv_confirm).performClick();
        SignedIn.await(() -> activity.findViewById(R.id.et_verfiycode) != null && backend.server.codeFor(PHONE) != null);
        // Requesting the code leaves a positive LAST_DEREGISTER_CODE preference behind.
        assertTrue(PreferenceHelper.getInstance(activity).getLong("LAST_DEREGISTER_CODE") > 0);

        EditText code = activity.findViewById(R.id.et_verfiycode);
        code.setText("12345");
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        // A five-digit entry is refused with the prompt toast, checked right after the click
        // without waiting.
        assertEquals(activity.getString(R.string.accountsecurity_input_correct_code), ShadowToast.getTextOfLatestToast());

        // Chooses a six-digit code that differs from the issued one whatever it is, so the server
        // is sure to answer with its wrong-code message.
        code.setText(backend.server.codeFor(PHONE).equals("000000") ? "111111" : "000000");
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        SignedIn.await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        code.setText(backend.server.codeFor(PHONE));
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        SignedIn.await(() -> UserSessionHelper.getUser() == null);

        assertEquals(activity.getString(R.string.deregister_xpop_account_cancelled), ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.driver(PHONE));
        // The token header is left as an empty string rather than removed.
        assertEquals("", EasyConfig.getInstance().getHeaders().get("x-me-token"));
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The socket closes asynchronously, so it is awaited last.
        SignedIn.await(() -> !backend.push.isConnected(socketId));
    }
}
