/*
 * Drives the nearby-stand detail pager against the test backend. The stand list is fetched
 * straight from the backend at the driver's coordinates and handed to the activity as intent
 * extras together with a start position. Each page fragment is then checked for its counts, notice
 * and demand chart. The first test also moves the simulated clock 30 seconds to see a page poll
 * again. The second checks that the previous and next buttons step from whichever page is current
 * after a swipe.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.hub.sort.HubStandSorter;
import app.taxistand.nearby.NearByStandDetailFragment;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.ui.radar.activity.NearByStandDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The stand detail pager over the nearby stands the radar found. */
@RunWith(RobolectricTestRunner.class)
public class StandDetailTest extends HotspotTestBase {

    @Test
    public void pagesShowEachStandsDemandTripsAndNoticeAndRefreshEvery30Seconds() throws Exception {
        ArrayList<HubStandListBean> stands = new Gson().fromJson(get("/taxiStand/dGetNearbyStand?lat=" + LAT + "&lng=" + LNG),
                new TypeToken<ArrayList<HubStandListBean>>() { }.getType());
        // The list is sorted before it is passed in, so the expected first title and page 0's
        // counts depend on this order.
        HubStandSorter.sortByProportion(stands);
        NearByStandDetailActivity activity = open(NearByStandDetailActivity.class, new Intent()
                .putExtra("nearbystanddetail_list", stands).putExtra("nearbystanddetail_position", 0));
        assertEquals("简州新城上客点", activity.getTitle().toString());
        NearByStandDetailFragment page = page(activity, 0);
        // Chart data and counts arrive asynchronously, so the test waits for both before reading
        // any text on the page.
        await(() -> page.demandChart.getData() != null && "3".contentEquals(page.emptyNumText.getText()));
        assertEquals("6", page.outNumText.getText().toString());
        assertEquals("--", page.passengerNumText.getText().toString());
        assertEquals("推荐前往", page.noticeTitle.getText().toString());
        assertEquals("平均等待时间小于5分钟!", page.noticeContent.getText().toString());
        // Three data sets, the first with 24 entries, are expected in the demand chart.
        assertEquals(3, page.demandChart.getData().getDataSetCount());
        assertEquals(24, page.demandChart.getData().getDataSetByIndex(0).getEntryCount());

        nextClick();
        // From position 0 there is no previous stand, so the click only raises a toast and the
        // page stays put.
        activity.previousButton.performClick();
        assertEquals("没有更多站点了", ShadowToast.getTextOfLatestToast());

        // Changes what the backend reports for ST004, the stand on page 0, then moves the clock by
        // the 30-second period; a request count of 2 shows exactly one refresh happened after the
        // first load.
        server.setStandCounts("ST004", 4, 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        await(() -> "1".contentEquals(page.emptyNumText.getText()));
        assertEquals("4", page.passengerNumText.getText().toString());
        assertEquals(2, server.standDemandRequests("ST004"));

        nextClick();
        // Stepping forward must update both the pager index and the activity title to the second
        // stand.
        activity.nextButton.performClick();
        idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(stands.get(1).getStandName(), activity.getTitle().toString());
    }

    @Test
    public void afterASwipeTheButtonsStepFromTheShownPage() throws Exception {
        ArrayList<HubStandListBean> stands = new Gson().fromJson(get("/taxiStand/dGetNearbyStand?lat=" + LAT + "&lng=" + LNG),
                new TypeToken<ArrayList<HubStandListBean>>() { }.getType());
        NearByStandDetailActivity activity = open(NearByStandDetailActivity.class, new Intent()
                .putExtra("nearbystanddetail_list", stands).putExtra("nearbystanddetail_position", 0));
        // Setting the item directly stands for a swipe; the previous button must then step back
        // from index 1 to 0, not from the start position.
        activity.viewPager.setCurrentItem(1);                            // swiped to the second stand
        idle();
        nextClick();
        activity.previousButton.performClick();
        idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    /**
     * Pager fragments carry no index of their own, so the page is found by its position field; an
     * AssertionError is thrown if that page has not been created.
     */
    private static NearByStandDetailFragment page(NearByStandDetailActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearByStandDetailFragment && ((NearByStandDetailFragment) fragment).position == position) {
                return (NearByStandDetailFragment) fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
