/*
 * Follows a phone number change across three screens. Account security shows the masked number
 * and, after a confirm popup, opens verification. Verification checks a code for the old number
 * and then opens the bind screen. The bind screen requests and commits a code for the new number.
 * Each screen is built from the intent the previous one started, because the shadows only record
 * start requests. The end state is checked on the client session and on the server's driver
 * records.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.setting.activity.AccountSecurityActivity;
import com.android.pairtaxi.driver.ui.setting.activity.BunldeNewPhoneActivity;
import com.android.pairtaxi.driver.ui.setting.activity.VerifyOriginalPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.UserSessionHelper;

@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private static final String OLD = "13913912345";
    private static final String NEW = "13700000009";
    private SignedIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        backend.as(OLD);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void maskedNumberOwnCodeThenNewPhoneCodeMovesTheDriver() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Masking keeps the first three and last four digits and turns the middle four into
        // asterisks.
        assertEquals("139****2345", ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());
        SignedIn.nextClick();
        security.findViewById(R.id.ll_modify).performClick();
        SignedIn.await(() -> security.findViewById(R.id.tv_confirm) != null);
        assertTrue(((TextView) security.findViewById(R.id.tv_content)).getText().toString().contains("139****2345"));
        security.findViewById(R.id.tv_confirm).performClick();
        Intent verifyIntent = shadowOf(security).getNextStartedActivity();
        // The verify screen receives the masked form, not the full number, through the phoneNumber
        // extra.
        assertEquals("139****2345", verifyIntent.getStringExtra("phoneNumber"));

        VerifyOriginalPhoneActivity verify = Robolectric.buildActivity(VerifyOriginalPhoneActivity.class, verifyIntent).setup().get();
        // The code for the old number is awaited with no click on this screen first.
        SignedIn.await(() -> backend.server.codeFor(OLD) != null);
        EditText ownCode = verify.findViewById(R.id.et_verfiycode);
        ownCode.setText("12");
        SignedIn.nextClick();
        verify.findViewById(R.id.tv_next).performClick();
        // A two-character code is refused with the prompt toast, checked without waiting.
        assertEquals(verify.getString(R.string.accountsecurity_input_correct_code), ShadowToast.getTextOfLatestToast());
        ownCode.setText(backend.server.codeFor(OLD));
        SignedIn.nextClick();
        verify.findViewById(R.id.tv_next).performClick();
        SignedIn.await(verify::isFinishing);
        Intent bindIntent = shadowOf(verify).getNextStartedActivity();
        assertEquals(BunldeNewPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        BunldeNewPhoneActivity bind = Robolectric.buildActivity(BunldeNewPhoneActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_newphone)).setText(NEW);
        SignedIn.nextClick();
        bind.findViewById(R.id.cdv_getVerifycode).performClick();
        SignedIn.await(() -> backend.server.codeFor(NEW) != null);
        // Besides the issued code, the send button's disabled state is awaited before the code is
        // typed.
        SignedIn.await(() -> !bind.findViewById(R.id.cdv_getVerifycode).isEnabled());
        ((EditText) bind.findViewById(R.id.et_code)).setText(backend.server.codeFor(NEW));
        SignedIn.nextClick();
        bind.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(bind::isFinishing);

        // The bind screen finishes and opens home.
        assertEquals(IndexActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // The session's mobile becomes the new number, and the server's driver record moves from
        // the old number to the new one.
        assertEquals(NEW, UserSessionHelper.getUser().getMobile());
        assertNotNull(backend.server.driver(NEW));
        assertNull(backend.server.driver(OLD));
    }
}
