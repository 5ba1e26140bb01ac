/*
 * Opens the hotspot detail screen for one hub fetched from the backend and inspects its
 * HotspotDetailFragment, mostly through private fields read by reflection. The first test checks
 * stand markers, boards, heat-map data, the timed reload of detailBean, sharing, and turning
 * in-app navigation on and off. The second test cancels navigation as soon as the route exists and
 * checks that no car overlay remains. The third opens the screen with no hub. Each click is
 * preceded by nextClick so the single-click guard does not drop it.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.hotspot.detail.HotspotDetailFragment;
import app.map.overlay.StandMarkerManager;
import app.map.route.RouteOverlay2;

import com.amap.api.maps.model.Marker;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.android.pairtaxi.driver.ui.orderheat.activity.OrderHeatActivity;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.android.pairtaxi.driver.widget.MultiSlidingDrawer;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The hotspot detail: boards, stands, heat, refresh, share, in-app navigation and the heat-map button. */
@RunWith(RobolectricTestRunner.class)
public class HotspotDetailTest extends HotspotTestBase {

    @Test
    public void detailShowsBoardsAndStandsRefreshesAndNavigatesToTheHub() throws Exception {
        // hub() reads the hub from the backend's list, so the screen gets the same object the list
        // would pass as mdata.
        HotspotDetailActivity activity = open(HotspotDetailActivity.class, new Intent().putExtra("mdata", hub("HOT_JZ_NEWTOWN")));
        // Idling the main looper lets the fragment attach before it is looked up.
        idle();
        HotspotDetailFragment detail = (HotspotDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The field names read by reflection must match the fragment's private fields, or the
        // lookup fails.
        StandMarkerManager hubStands = ReflectionHelpers.getField(detail, "hubMarkers");
        // This hub has exactly one stand marker once its stands have loaded.
        await(() -> hubStands.standMarkers.size() == 1);
        assertEquals("简州新城商圈", activity.getTitle().toString());
        // The drawer starts opened.
        assertTrue(((MultiSlidingDrawer) detail.findViewById(R.id.msDrawer)).isOpened());
        RecyclerView boards = detail.findViewById(R.id.content_recycler);
        layOut(boards);
        assertEquals("运力正常", ((TextView) boards.getChildAt(0).findViewById(R.id.tv_capacity)).getText().toString());
        assertEquals("简州新城上客点", ((com.android.httplib.http.response.taxistandbean.HubStandListBean) hubStands.standMarkers.get(0).getObject()).getStandName());
        // Heat-map data is present for this hub, so its button is shown; the third test checks the
        // reverse when there is no hub.
        assertNotNull(ReflectionHelpers.getField(detail, "heatMapBean"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ib_showTargetHeatMap).getVisibility());

        // The first detail object is kept so the reload can be detected by reference: after the
        // clock moves 60 seconds, the field must hold a different object.
        Object first = ReflectionHelpers.getField(detail, "detailBean");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        await(() -> ReflectionHelpers.getField(detail, "detailBean") != first);

        nextClick();
        // onRightClick is called directly with the title bar, which stands in for tapping its
        // right button.
        activity.onRightClick((TitleBar) activity.findViewById(R.id.titlebar));
        assertNotNull(shown(activity, ShareTypeXpop.class));

        TextView navigate = detail.findViewById(R.id.tv_nav);
        nextClick();
        navigate.performClick();
        // The label changes to the cancel text at once, before the route has arrived.
        assertEquals("取消导航", navigate.getText().toString());
        await(() -> ReflectionHelpers.getField(detail, "routeOverlay") != null);
        StandMarkerManager nearby = ReflectionHelpers.getField(detail, "nearbyMarkers");
        // Three seconds on, the four nearby stand markers are expected to appear.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        await(() -> nearby.standMarkers.size() == 4);
        RouteOverlay2 route = ReflectionHelpers.getField(detail, "routeOverlay");
        // While navigating, the route overlay carries an info marker.
        assertNotNull(route.infoMarker);

        nextClick();
        navigate.performClick();
        assertEquals("导航前往", navigate.getText().toString());
        // Cancelling clears the info marker and removes each nearby marker from the map, although
        // the markers stay in the manager's list.
        assertNull(route.infoMarker);
        for (Marker stand : nearby.standMarkers) {
            assertTrue(stand.isRemoved());
        }

        nextClick();
        detail.findViewById(R.id.ib_showTargetHeatMap).performClick();
        // The heat-map button starts OrderHeatActivity and finishes the detail screen.
        assertEquals(OrderHeatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Cancelling right after the route appears must not let any later timed work turn navigation
     * back on; five seconds is allowed for such work to run.
     */
    @Test
    public void cancellingRightAfterTheRouteLeavesNavigationOff() throws Exception {
        HotspotDetailActivity activity = open(HotspotDetailActivity.class, new Intent().putExtra("mdata", hub("HOT_JZ_NEWTOWN")));
        idle();
        HotspotDetailFragment detail = (HotspotDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TextView navigate = detail.findViewById(R.id.tv_nav);
        nextClick();
        navigate.performClick();
        await(() -> ReflectionHelpers.getField(detail, "routeOverlay") != null);
        nextClick();
        navigate.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        idle();
        assertEquals("导航前往", navigate.getText().toString());
        assertNull(ReflectionHelpers.getField(detail, "carOverlay"));
    }

    @Test
    public void detailWithoutAHubOpensAndStaysUp() {
        // Without an mdata extra, the screen has no hub to show.
        HotspotDetailActivity activity = open(HotspotDetailActivity.class, new Intent());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        HotspotDetailFragment detail = (HotspotDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With no hub there is no heat-map data, so the button is hidden, and a navigation tap
        // leaves the label unchanged.
        assertEquals(View.GONE, detail.findViewById(R.id.ib_showTargetHeatMap).getVisibility());
        assertNull(ReflectionHelpers.getField(detail, "heatMapBean"));
        nextClick();
        TextView navigate = detail.findViewById(R.id.tv_nav);
        navigate.performClick();
        idle();
        assertEquals("导航前往", navigate.getText().toString());
    }
}
