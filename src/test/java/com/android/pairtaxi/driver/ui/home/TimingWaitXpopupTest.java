/*
 * Shows the wait-time popup next to an anchor view on a plain host activity and reads its clock as
 * time advances. The popup starts from the wait so far, counts up once a second, and detaches
 * itself ten seconds after it was shown.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.TimingWaitXpopup;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wait-time popup beside the timer: counts up from the wait so far, closes itself after 10 s. */
@RunWith(RobolectricTestRunner.class)
public class TimingWaitXpopupTest {

    @Test
    public void countsUpEverySecondAndClosesAfterTenSeconds() {
        HomeTestSupport.Host host = Robolectric.setupActivity(HomeTestSupport.Host.class);
        View anchor = new View(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(anchor, 10, 10);
        TimingWaitXpopup popup = new TimingWaitXpopup(host, 65_000);
        new XPopup.Builder(host).isDestroyOnDismiss(true).hasShadowBg(Boolean.FALSE).positionByWindowCenter(true)
                .atView(anchor).asCustom(popup).show();
        advance(0);
        TextView clock = popup.findViewById(R.id.cdv_time);
        // 65_000 ms is 1 minute 5 seconds, shown as 00:01:05. One more second gives 00:01:06.
        assertEquals("00:01:05", clock.getText().toString());
        advance(1000);
        assertEquals("00:01:06", clock.getText().toString());
        assertTrue(popup.isAttachedToWindow());

        // 1 s plus 9 s makes ten seconds since the popup was shown, and by then it has detached.
        advance(9000);
        assertFalse(popup.isAttachedToWindow());
    }
}
