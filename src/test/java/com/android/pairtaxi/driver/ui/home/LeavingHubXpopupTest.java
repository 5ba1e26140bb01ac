/*
 * Tests the check-out popup on its own, shown from a plain host activity with a signed-in driver.
 * The hub name it displays is seeded in MMKV under LAST_CHECKIN_HUBNAME plus the phone. show()
 * builds the popup with a wait time in milliseconds and a type: type 1 shows the hub, the wait and
 * the short-haul points, and type 2 shows only the ended message.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.pairtaxi.driver.ui.home.xpop.LeavingHubXpopup;
import com.lxj.xpopup.XPopup;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Check-out: leaving the hub shows the wait and the short-haul priority points
 * (min(15, round((15 − km) × minutes / 30))); a vehicle or status change says the check-in ended.
 */
@RunWith(RobolectricTestRunner.class)
public class LeavingHubXpopupTest {

    private BackendServer server;
    private HomeTestSupport.Host host;

    @Before
    public void setUp() {
        server = HomeTestSupport.startBackend();
        host = Robolectric.setupActivity(HomeTestSupport.Host.class);
        HomeTestSupport.signIn(server, host, "13800000001");
        // The key ends with the signed-in phone, so this seed must match the number passed to
        // signIn.
        MMKV.defaultMMKV().encode("LAST_CHECKIN_HUBNAME13800000001", "机场T1蓄车场");
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void leftTheHubAfterTwentyMinutesShowsTheWaitAndThePoints() {
        LeavingHubXpopup popup = show(20 * 60_000L, 1);
        assertEquals("您已离开\n机场T1蓄车场范围", popup.polygonNameText.getText().toString());
        assertEquals("本次报到等待20分钟", popup.waitTimeText.getText().toString());
        // Twenty minutes gives round((15 − 5) × 20 / 30) = round(6.67) = 7 points within 5 km, and
        // round((15 − 10) × 20 / 30) = round(3.33) = 3 within 10 km.
        assertEquals("5公里内短途优先积分：7", popup.shortHaul5Text.getText().toString());
        assertEquals("10公里内短途优先积分：3", popup.shortHaul10Text.getText().toString());
        assertEquals(View.VISIBLE, popup.shortLayout.getVisibility());
    }

    @Test
    public void pointsStopAtFifteenAndAVehicleChangeOnlySaysTheCheckInEnded() {
        LeavingHubXpopup longWait = show(3 * 3600_000L, 1);
        // Three hours is 180 minutes, which gives 60 and 30 before the cap, so both bands show 15.
        assertEquals("5公里内短途优先积分：15", longWait.shortHaul5Text.getText().toString());
        assertEquals("10公里内短途优先积分：15", longWait.shortHaul10Text.getText().toString());

        LeavingHubXpopup ended = show(0, 2);
        assertEquals("您已切换绑定车辆或运营状态,本次报到结束", ended.waitTimeText.getText().toString());
        assertEquals(View.GONE, ended.polygonNameText.getVisibility());
        assertEquals(View.GONE, ended.shortLayout.getVisibility());
    }

    private LeavingHubXpopup show(long waitMillis, int type) {
        // Dismissal destroys the popup, so each call builds a new instance.
        LeavingHubXpopup popup = new LeavingHubXpopup(host, waitMillis, type);
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        advance(0);
        return popup;
    }
}
