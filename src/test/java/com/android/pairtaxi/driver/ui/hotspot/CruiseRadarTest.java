/*
 * Checks the cruise radar screen against the backend set up by HotspotTestBase. On opening, the
 * screen speaks one recommendation, fills the stand card and opens the stand detail from it. It
 * also shows a popup of nearby stands whose order follows the selected tab. speechAllowed resets,
 * before each test, the permissions, the recorded speech and the recommendation switch that the
 * assertions depend on. The second test covers the two cases where no recommendation is given: the
 * switch turned off, and a position with no stand nearby.
 */
package com.android.pairtaxi.driver.ui.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.driver.common.core.util.preference.PreferenceHelper;
import app.map.CurrentLocation;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.radar.activity.CruiseRadarActivity;
import com.android.pairtaxi.driver.ui.radar.activity.NearByStandDetailActivity;
import com.android.pairtaxi.driver.ui.radar.xpop.NearbyHotspotsXpop;
import com.baidu.tts.client.SpeechSynthesizer;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 4 and 5: the cruise radar and its nearby-stands popup. */
@RunWith(RobolectricTestRunner.class)
public class CruiseRadarTest extends HotspotTestBase {

    @Before
    public void speechAllowed() {
        // The storage permissions are granted before any activity opens, so the screens start with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SPOKEN is static and survives between tests, so it is emptied so that it holds only the
        // sentences spoken in this test.
        SpeechSynthesizer.SPOKEN.clear();
        // The switch lives in the MMKV store, which also outlives a test; it is turned on here,
        // and the second test turns it off for its first screen.
        MMKV.defaultMMKV().encode("RECOMMENDED_HOT_SPOTS_SWITCH", true);
    }

    @Test
    public void radarSpeaksTheRecommendationAndShowsTheStandsAroundTheMapCentre() {
        CruiseRadarActivity radar = open(CruiseRadarActivity.class, null);
        // Speech happens asynchronously, so the list is polled until something is spoken.
        await(() -> !SpeechSynthesizer.SPOKEN.isEmpty());
        // List.of compares the whole list, so exactly one sentence must have been spoken, with
        // this text.
        assertEquals(List.of("简州新城上客点一小时内上车6单，仅3辆空车，建议前往"), SpeechSynthesizer.SPOKEN);

        // The clock is moved a second so that timed work on the screen can run; the card's text is
        // still awaited because it arrives asynchronously.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        TextView standName = radar.findViewById(R.id.tv_stand_name);
        await(() -> "简州新城上客点".contentEquals(standName.getText()));
        assertEquals("1km", ((TextView) radar.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("3辆", ((TextView) radar.findViewById(R.id.tv_emptycar)).getText().toString());
        assertEquals("6单", ((TextView) radar.findViewById(R.id.tv_departures)).getText().toString());

        radar.findViewById(R.id.ll_stand).performClick();
        // getNextStartedActivity returns the recorded intent without launching the activity, and a
        // second call returns the next one.
        Intent detail = shadowOf(radar).getNextStartedActivity();
        assertEquals(NearByStandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card's stand, ST004, is passed as a serializable extra.
        assertEquals("ST004", ((HubStandListBean) detail.getSerializableExtra("nearbystanddetail_item")).getStandId());

        // job 5: the popup of the stands, sorted by the chosen tab
        nextClick();
        radar.findViewById(R.id.ll_recommend).performClick();
        NearbyHotspotsXpop popup = shown(radar, NearbyHotspotsXpop.class);
        // While the popup is open, the radar's own content area is hidden.
        assertEquals(View.GONE, radar.findViewById(R.id.ll_content).getVisibility());
        // The popup holds four stands; tab 0 puts this one first, and tab 1 puts another first and
        // stores PASSENGER under RADAR_SORT.
        assertEquals(4, popup.hotspotAdapter.getData().size());
        assertEquals("空港大道上客点", popup.hotspotAdapter.getData().get(0).getStandName());
        popup.tabLayout.getTabAt(1).select();
        assertEquals("东站北广场上客点", popup.hotspotAdapter.getData().get(0).getStandName());
        assertEquals("PASSENGER", PreferenceHelper.getInstance(radar).getString("RADAR_SORT", ""));
        // The rows must be laid out before getChildAt can return one.
        layOut(popup.recyclerView);
        popup.recyclerView.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent fromList = shadowOf(radar).getNextStartedActivity();
        // The tapped row's position (1) and the whole list of four stands are both handed to the
        // detail screen.
        assertEquals(1, fromList.getIntExtra("nearbystanddetail_position", -1));
        assertEquals(4, ((List<?>) fromList.getSerializableExtra("nearbystanddetail_list")).size());
    }

    @Test
    public void recommendationSwitchedOffOrNoneNearbySaySo() {
        // The switch is turned off before the screen opens, so the screen finds it off at start.
        MMKV.defaultMMKV().encode("RECOMMENDED_HOT_SPOTS_SWITCH", false);
        CruiseRadarActivity off = open(CruiseRadarActivity.class, null);
        nextClick();
        // With the switch off, the tap shows a confirm popup that points to the settings entry,
        // and nothing is spoken.
        off.findViewById(R.id.iv_recommend).performClick();
        ConfirmPopupView hint = shown(off, ConfirmPopupView.class);
        assertTrue(((TextView) hint.findViewById(R.id.tv_content)).getText().toString().contains("设置-个性化推荐"));
        assertTrue(SpeechSynthesizer.SPOKEN.isEmpty());

        MMKV.defaultMMKV().encode("RECOMMENDED_HOT_SPOTS_SWITCH", true);
        CruiseRadarActivity far = open(CruiseRadarActivity.class, null);
        await(() -> !SpeechSynthesizer.SPOKEN.isEmpty());
        // The base class sets the device position through these properties. Moving the latitude
        // from 30.230243 to 30.6 places the device about 0.37 degrees further north.
        System.setProperty("pairtaxi.location.lat", "30.6");
        nextClick();
        // The two seconds moved by nextClick let the location source pick up the new latitude; the
        // await confirms it before the tap.
        await(() -> CurrentLocation.location.getLatitude() == 30.6);
        far.findViewById(R.id.iv_recommend).performClick();
        // At the new position, the tap reports through a toast that no stand is nearby.
        await(() -> "附近暂无推荐站点".equals(ShadowToast.getTextOfLatestToast()));
    }
}
