/*
 * Tests the hotspot list screen, opened at the base class's position. Its hubs are sorted by the
 * selected tab, each tab change is reported to the backend as a click event, and the choice is
 * saved under HUB_SORT and restored by the next screen. The tests also cover the help popup,
 * sharing, row taps, a failed first load and a failed pull-to-refresh. openList waits for hubs
 * before returning, and the static helpers reach the activity's private adapter and tab layout by
 * reflection.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.driver.common.core.util.preference.PreferenceHelper;
import app.hotspot.adapter.HotspotListAdapter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotListActivity;
import com.android.pairtaxi.driver.ui.hotspot.xpop.SortDescriptionXpop;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The hotspot list, its sort tabs, help, share, retry and rows. */
@RunWith(RobolectricTestRunner.class)
public class HotspotListTest extends HotspotTestBase {

    @Test
    public void hubsSortByTheChosenTabWhichIsReportedStoredAndRestored() {
        HotspotListActivity list = openList();
        // The same list reference is checked after each tab change, so the test relies on the
        // adapter re-sorting its list in place.
        List<PoiTransportHubBean> hubs = adapter(list).getData();
        // At least four hubs are required so that the pairwise order checks compare several pairs.
        assertTrue(hubs.size() >= 4);
        // The default tab orders hubs by capacity status type, descending: each hub's value is at
        // least its successor's.
        for (int i = 1; i < hubs.size(); i++) {
            assertTrue(hubs.get(i - 1).getCapacityStatusType() >= hubs.get(i).getCapacityStatusType());
        }
        // The first hub, which has the highest status type, gets this colour.
        assertEquals(R.color.color_ff4d63, hubs.get(0).getHubColor());

        tabs(list).getTabAt(1).select();
        // Tab 1 orders hubs by straight-line distance from LAT/LNG, nearest first.
        for (int i = 1; i < hubs.size(); i++) {
            assertTrue(distance(hubs.get(i - 1)) <= distance(hubs.get(i)));
        }
        tabs(list).getTabAt(2).select();
        // Tab 2 orders hubs by trip count, descending; only the first pair is compared.
        assertTrue(hubs.get(0).getTripCount() >= hubs.get(1).getTripCount());
        assertEquals("TRIP", PreferenceHelper.getInstance(list).getString("HUB_SORT", "CAPACITY"));
        // Only the two tab changes are reported, not the default sort at start; they arrive
        // asynchronously, hence the await.
        await(() -> server.hubClickEvents(PHONE).size() == 2);
        assertEquals(List.of("HUB_DIST", "HUB_TRIP_CT"), server.hubClickEvents(PHONE));

        // A fresh screen reads TRIP from HUB_SORT and selects tab 2 without a tap.
        HotspotListActivity again = openList();
        assertEquals(2, tabs(again).getSelectedTabPosition());
        List<PoiTransportHubBean> restored = adapter(again).getData();
        assertTrue(restored.get(0).getTripCount() >= restored.get(1).getTripCount());

        nextClick();
        again.findViewById(R.id.ll_sortQA).performClick();
        SortDescriptionXpop help = shown(again, SortDescriptionXpop.class);
        // With the trip sort chosen, the help popup's trip entry is drawn in this colour.
        assertEquals(ContextCompat.getColor(again, R.color.color_00A0A8), help.tripMoreView.getCurrentTextColor());

        nextClick();
        again.onRightClick((TitleBar) again.findViewById(R.id.titlebar));
        assertNotNull(shown(again, ShareTypeXpop.class));

        RecyclerView rows = ReflectionHelpers.getField(again, "recyclerView");
        layOut(rows);
        // Row 0 shows the first hub of the restored order, and tapping it passes that hub as
        // mdata.
        View row = rows.getChildAt(0);
        assertEquals(restored.get(0).getTransportName(), ((TextView) row.findViewById(R.id.tv_placeName)).getText().toString());
        row.findViewById(R.id.ll_hotspotlist).performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(HotspotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(restored.get(0).getHubCode(), ((PoiTransportHubBean) detail.getSerializableExtra("mdata")).getHubCode());
    }

    @Test
    public void aFailedLoadShowsTheRetryHintAndATapLoadsAgain() {
        // The backend address is pointed where the test expects the load to fail.
        System.setProperty("hosts.backend", "http://127.0.0.1:9");
        HotspotListActivity list = open(HotspotListActivity.class, at());
        await(() -> list.getStatusLayout().isShow());
        // The real address is restored before the retry, so the retry succeeds.
        System.setProperty("hosts.backend", server.url());
        // The last child of the status layout is tapped as the retry hint.
        list.getStatusLayout().getChildAt(list.getStatusLayout().getChildCount() - 1).performClick();
        await(() -> !list.getStatusLayout().isShow());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> !adapter(list).getData().isEmpty());
    }

    @Test
    public void aFailedPullToRefreshEndsTheRefresh() {
        HotspotListActivity list = openList();
        SmartRefreshLayout refresh = ReflectionHelpers.getField(list, "refreshLayout");
        System.setProperty("hosts.backend", "http://127.0.0.1:9");
        refresh.autoRefresh();
        // Each poll moves the clock 100 ms so the refresh animation can finish. The wait ends when
        // the failure hint is shown and the layout is back in the None state.
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return list.getStatusLayout().isShow() && refresh.getState() == RefreshState.None;
        });
    }

    /**
     * Opens the list at LAT/LNG and waits for the hubs field to fill. It then moves the clock a
     * second and idles so the adapter holds the sorted data before any checks.
     */
    private HotspotListActivity openList() {
        HotspotListActivity list = open(HotspotListActivity.class, at());
        await(() -> !ReflectionHelpers.<List<?>>getField(list, "hubs").isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
        return list;
    }

    private static HotspotListAdapter adapter(HotspotListActivity list) {
        return ReflectionHelpers.getField(list, "adapter");
    }

    private static TabLayout tabs(HotspotListActivity list) {
        return ReflectionHelpers.getField(list, "tabLayout");
    }

    /**
     * Builds the extras that place the list at the base class's position.
     */
    private static Intent at() {
        return new Intent().putExtra("lat", LAT).putExtra("lng", LNG);
    }

    /**
     * The hub's gps list holds longitude at index 0 and latitude at index 1, while LatLng takes
     * latitude first, hence the swapped indices.
     */
    private static float distance(PoiTransportHubBean hub) {
        return AMapUtils.calculateLineDistance(new LatLng(hub.getGps().get(1), hub.getGps().get(0)), new LatLng(LAT, LNG));
    }
}
