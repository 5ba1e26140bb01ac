/*
 * Opens the battery detail screen for a signed-in driver and checks that the pager has seven day
 * pages and starts on the last. A day with data must show the vehicle's figures, both charts and a
 * chart marker for the day's last slot. A day without data must show the notice card, whose bind
 * button closes the screen.
 */
package com.android.pairtaxi.driver.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.battery.activity.BatteryDetailActivity;
import com.github.mikephil.charting.data.Entry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.battery.detail.BatteryDetailFragment;
import app.battery.view.BatteryView;

/** Battery day detail: a page per day of the week up to the vehicle's latest day; data, empty and error cards. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDetailTest {

    @Rule
    public final SignedInBackend backend = new SignedInBackend("13800000001");

    /**
     * Selects a page without animation and waits for its fragment. ViewPager2's fragment adapter
     * tags each fragment "f" plus its item id, taken here to equal the position.
     */
    private static BatteryDetailFragment page(BatteryDetailActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.vp_battery);
        pager.setCurrentItem(position, false);
        SignedInBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return (BatteryDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void aDayWithDataShowsItsFiguresAndChartsAndADayWithoutShowsTheNotice() {
        BatteryDetailActivity activity = Robolectric.buildActivity(BatteryDetailActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_battery);
        SignedInBackend.await(() -> pager.getAdapter() != null);
        assertEquals(7, pager.getAdapter().getItemCount());
        // Page 6, the last of seven, is selected on opening.
        assertEquals(6, pager.getCurrentItem());

        BatteryDetailFragment yesterday = page(activity, 5);
        // elecInfo is set once the day's data has loaded.
        SignedInBackend.await(() -> yesterday.elecInfo != null);
        assertEquals(View.VISIBLE, yesterday.dataLayout.getVisibility());
        assertEquals("川A·T1001", yesterday.plateText.getText().toString());
        assertEquals("2次", yesterday.timesText.getText().toString());
        assertEquals("70%", yesterday.capacityText.getText().toString());
        assertEquals("89%", yesterday.usedText.getText().toString());
        assertEquals("354.0km", yesterday.milesText.getText().toString());
        assertNotNull(yesterday.powerChart.getData());
        assertNotNull(yesterday.droveMilesChart.getData());
        // the marker of the last slot of the day (287) and beyond it
        BatteryView marker = (BatteryView) yesterday.droveMilesChart.getMarker();
        // Slots are 5 minutes each, so slot 287 starts at 287 × 5 = 1435 minutes, which is 23:55.
        marker.refreshContent(new Entry(287, 300), null);
        assertTrue(((TextView) marker.findViewById(R.id.tv_time)).getText().toString().endsWith("23:55"));
        // Slot 288 is past the day's last; the call only has to return without throwing.
        marker.refreshContent(new Entry(288, 310), null);

        // Page 2 is a day without data.
        BatteryDetailFragment noData = page(activity, 2);
        SignedInBackend.await(() -> noData.emptyDataCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noData.dataLayout.getVisibility());
        assertTrue(noData.noticeText.getText().toString().startsWith("车辆川A·T1001"));
        SignedInBackend.nextClick();
        noData.bindVehicleButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
