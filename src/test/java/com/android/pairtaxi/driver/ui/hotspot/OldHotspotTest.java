/*
 * Covers the older hotspot screens, reached through an "old" extra of 1. The old list sorts hubs
 * and opens the detail with that flag. The old detail fragment draws a route, lists its board and
 * stands, starts a navigation that ends at the hub, and opens the heat map, which finishes both
 * screens. These tests read the old classes' fields directly rather than by reflection. A third
 * test fills an old recommendation popup by hand and checks its warning title and its hidden
 * "more" entry.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.driver.common.core.util.preference.PreferenceHelper;
import app.hotspot.detail.HotspotDetailFragmentOld;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.RecommendXpopupOld;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotListActivityOld;
import com.android.pairtaxi.driver.ui.orderheat.activity.OrderHeatActivity;
import com.android.pairtaxi.driver.widget.MultiSlidingDrawer;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The old hotspot list and the old detail it opens ("old"=1). */
@RunWith(RobolectricTestRunner.class)
public class OldHotspotTest extends HotspotTestBase {

    @Test
    public void oldListSortsAndOpensTheOldDetailWhichRoutesNavigatesAndOpensTheHeatMap() throws Exception {
        HotspotListActivityOld list = open(HotspotListActivityOld.class, new Intent().putExtra("lat", LAT).putExtra("lng", LNG));
        // The list loads its hubs asynchronously; the extra second and idle let the adapter show
        // them sorted.
        await(() -> !list.hubs.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        List<PoiTransportHubBean> shown = list.adapter.getData();
        // The default order is capacity status type, descending.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getCapacityStatusType() >= shown.get(i).getCapacityStatusType());
        }
        list.tabLayout.getTabAt(2).select();
        // Tab 2 switches to trip count, descending, and stores TRIP.
        assertTrue(shown.get(0).getTripCount() >= shown.get(1).getTripCount());
        assertEquals("TRIP", PreferenceHelper.getInstance(list).getString("HUB_SORT", "CAPACITY"));
        layOut(list.recyclerView);
        list.recyclerView.getChildAt(0).findViewById(R.id.ll_hotspotlist).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Robolectric only records the started intent, so the test checks its old flag and then
        // opens the detail itself.
        assertEquals(1, opened.getIntExtra("old", 0));

        PoiTransportHubBean hub = hub("HOT_JZ_NEWTOWN");
        HotspotDetailActivity activity = open(HotspotDetailActivity.class, new Intent().putExtra("mdata", hub).putExtra("old", 1));
        idle();
        HotspotDetailFragmentOld detail = (HotspotDetailFragmentOld) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The route, the stands and the heat-map data load separately, so all three are awaited
        // together.
        await(() -> detail.routeOverlay != null && detail.standList != null && detail.heatMapBean != null);
        assertEquals("简州新城商圈", activity.getTitle().toString());
        assertTrue(((MultiSlidingDrawer) detail.drawer).isOpened());
        RecyclerView boards = detail.recyclerView;
        layOut(boards);
        assertEquals(1, detail.boardAdapter.getData().size());
        assertEquals("简州新城上客点", detail.standList.get(0).getStandName());

        nextClick();
        detail.navButton.performClick();
        idle();
        // The navigation's end point must equal the hub's position, taken from gps as latitude at
        // index 1 and longitude at index 0, within 1e-6 degrees.
        NaviLatLng end = AMapNavi.getInstance(activity).getNaviPath().getEndPoint();
        assertEquals(hub.getGps().get(1), end.getLatitude(), 1e-6);
        assertEquals(hub.getGps().get(0), end.getLongitude(), 1e-6);

        assertEquals(View.VISIBLE, detail.heatMapButton.getVisibility());
        nextClick();
        detail.heatMapButton.performClick();
        assertEquals(OrderHeatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Opening the heat map finishes the old list as well as the detail screen.
        assertTrue(list.isFinishing());
        assertNotNull(detail.driveRouteResult);
    }

    @Test
    public void oldDetailWithoutAHubOpensAndStaysUp() {
        // Without mdata the old detail has no hub, so no heat-map data loads and its button stays
        // hidden.
        HotspotDetailActivity activity = open(HotspotDetailActivity.class, new Intent().putExtra("old", 1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        HotspotDetailFragmentOld detail = (HotspotDetailFragmentOld) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.GONE, detail.heatMapButton.getVisibility());
        assertNull(detail.heatMapBean);
    }

    @Test
    public void oldRecommendPopupWarnsInRedWithoutTheMoreEntry() throws Exception {
        HotspotListActivityOld list = open(HotspotListActivityOld.class, new Intent().putExtra("lat", LAT).putExtra("lng", LNG));
        RecommendXpopupOld popup = new RecommendXpopupOld(list) { };
        // The fields are set before the popup is shown, so they are in place when it builds its
        // views.
        popup.hubList = Collections.singletonList(hub("HOT_JZ_NEWTOWN"));
        popup.latLng = new LatLng(LAT, LNG);
        popup.messageType = "M_NOTIFY_TRANSHUB";
        new XPopup.Builder(list).asCustom(popup).show();
        idle();
        // With this message type, the title is the capacity-tight string, the "more" entry is
        // hidden, and the single hub fills one row.
        assertEquals(list.getString(R.string.recommend_capacity_tight), popup.titleView.getText().toString());
        assertEquals(View.GONE, popup.moreView.getVisibility());
        assertEquals(1, popup.adapter.getData().size());
    }
}
