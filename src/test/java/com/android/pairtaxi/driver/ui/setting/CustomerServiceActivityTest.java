/*
 * Checks the customer service screen in three parts. The help row opens a long image. The call
 * row, outside service hours, shows a popup and starts nothing. The call method dials once the
 * call permission is granted. The default time zone is moved so the local clock reads 03:00, and
 * tearDown puts the saved zone back because the default is JVM-wide.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.setting.activity.CustomerServiceActivity;
import com.android.pairtaxi.driver.ui.setting.activity.LongImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void helpImageThenOutsideHoursThePopupAndTheGrantedCallDials() {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        SignedIn.nextClick();
        activity.findViewById(R.id.ll_howToChangePhone).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(LongImageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.drawable.ques_changephone, help.getIntExtra("longImgId", 0));

        // a zone where it is 03:00 now: outside the service hours
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Hours to add to UTC to reach 3 o'clock, kept in 0..23 because Java's % keeps the sign.
        // At 20:00 UTC, (3 - 20) % 24 = -17, and -17 + 24 = 7, so GMT+07:00 gives 03:00.
        int offset = ((3 - hour) % 24 + 24) % 24;
        // Offsets above 14 become negative so the zone stays within real UTC offsets. At 10:00 UTC
        // the offset 17 becomes -7, and "%+03d" prints -07, giving GMT-07:00 and 03:00 local. Only
        // whole hours move, so the minutes are kept.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        SignedIn.nextClick();
        activity.findViewById(R.id.ll_calling).performClick();
        SignedIn.await(() -> activity.findViewById(R.id.tv_content) != null);
        assertEquals(activity.getString(R.string.customerservice_xpop_title),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // While the popup is up, no call intent has been started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // inside the hours the button calls this: the permission aspect asks, then it dials
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.callPhone();
        SignedIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes out as ACTION_CALL on a tel: URI, which is why CALL_PHONE is granted just
        // before.
        assertEquals("tel:000 00000000", call.getDataString());
    }
}
