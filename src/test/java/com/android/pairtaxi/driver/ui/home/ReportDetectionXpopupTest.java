/*
 * Tests the check-in detection popup, shown from a plain host activity against the backend. The
 * popup checks the plate, the devices and the operating state, and enables OK once the checks
 * finish. The test class subscribes to EventBus during each test and records every message it
 * posts, so the assertions can see INDEX_TOP_REFRESH and CHECK_IN.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.pairtaxi.driver.ui.home.xpop.ReportDetectionXpopup;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.UserSessionHelper;
import backend.BackendServer;
import common.event.MessageEvent;

/**
 * Check-in: the detection popup checks plate, devices and operating state; a resting driver
 * switches to operating from it; only a full pass posts CHECK_IN.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetectionXpopupTest {

    /**
     * Messages collected by onEvent, in the order they were posted.
     */
    private final List<String> events = new ArrayList<>();
    private BackendServer server;
    private HomeTestSupport.Host host;

    @Before
    public void setUp() {
        server = HomeTestSupport.startBackend();
        host = Robolectric.setupActivity(HomeTestSupport.Host.class);
        // EventBus.getDefault() is process-wide, so the subscription is removed in tearDown to
        // keep a later test's events out of this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        HomeTestSupport.stopBackend(server);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void restingDriverSwitchesToOperatingThenChecksIn() {
        HomeTestSupport.signIn(server, host, "13800000001");
        ReportDetectionXpopup popup = new ReportDetectionXpopup(host);
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        advance(0);
        assertEquals("川A·T1001", popup.licenseView.getText().toString());
        assertEquals("休息", popup.operationsView.getText().toString());
        assertEquals(View.VISIBLE, popup.switchView.getVisibility());
        // OK starts disabled until the checks complete.
        assertFalse(popup.okButton.isEnabled());

        // Each poll moves the clock on 500 ms, so checks scheduled with delays get to run.
        await(() -> {
            advance(500);
            return popup.okButton.isEnabled();
        });
        assertEquals("设备正常", popup.gpsDescriptionView.getText().toString());
        // The devices pass, but a resting driver still fails the check. The switch control stays
        // offered.
        assertEquals("检测未通过", popup.titleView.getText().toString());

        advance(2000);
        popup.switchView.performClick();
        // Switching sets the status to "AVL" and posts INDEX_TOP_REFRESH. It also turns the result
        // into a pass and hides the switch.
        await(() -> popup.operating);
        assertEquals("AVL", UserSessionHelper.getUser().getDriverStatus());
        assertTrue(events.contains("INDEX_TOP_REFRESH"));
        assertEquals("检测通过", popup.titleView.getText().toString());
        assertEquals(View.GONE, popup.switchView.getVisibility());

        advance(2000);
        // Only after the pass does OK post CHECK_IN and dismiss the popup.
        popup.okButton.performClick();
        advance(1000);
        assertTrue(events.contains("CHECK_IN"));
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void aVehicleWithoutDevicesFailsTheCheckAndEnablesOk() {
        // This driver's vehicle has no devices, so the check fails even though OK still becomes
        // enabled.
        HomeTestSupport.signIn(server, host, "13913912345");
        ReportDetectionXpopup popup = new ReportDetectionXpopup(host);
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        HomeTestSupport.awaitRunning(() -> popup.okButton.isEnabled(), 500);
        assertEquals("检测未通过", popup.titleView.getText().toString());
        assertEquals("设备异常", popup.gpsDescriptionView.getText().toString());
    }
}
