/*
 * Opens the battery detail screen for a driver the server refuses. Today's page must show the
 * error card with the server's message and hide the data layout, and the pager must stay on its
 * last page.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.battery.activity.BatteryDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.battery.detail.BatteryDetailFragment;

/** A driver without a vehicle gets the error card with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class BatteryErrorTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000003");

    @Test
    public void aRefusedQueryShowsTheErrorCard() {
        BatteryDetailActivity activity = Robolectric.buildActivity(BatteryDetailActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_battery);
        // "f6" is the tag ViewPager2's fragment adapter gives the fragment for item 6, today's
        // page.
        SignedInBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("f6") != null);
        BatteryDetailFragment today = (BatteryDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("f6");
        // The card appears only after the query answers, so the check waits for it.
        SignedInBackend.await(() -> today.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("未查询到该车辆", today.errorMsgView.getText().toString());
        assertEquals(View.GONE, today.dataLayout.getVisibility());
        assertEquals(6, pager.getCurrentItem());
    }
}
