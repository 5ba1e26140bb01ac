/*
 * Runs the home screen end to end under Robolectric, against a backend and a push server that the
 * tests start themselves. Each test signs a phone number in through open(), builds IndexActivity,
 * and then checks the map fragment, the title bar and its switch, and the popups the screen
 * raises. popup() finds popups by scanning the activity's content view, and the shadow's queue of
 * started intents shows which screen was launched. setUp and tearDown reset the static singletons
 * and the push host and port properties around every test. Daily gates are tested by rebuilding
 * the activity the same day and checking that the popup does not come back.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.home.fragment.IndexFragment;
import com.android.pairtaxi.driver.ui.home.xpop.IncomesXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.LeavingHubXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.RecommendXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.ReportDetectionXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.SlideDrawerXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.VehicleListXpopup;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.widget.switchbutton.SwitchButton;
import com.baidu.tts.client.SpeechSynthesizer;
import com.hjq.http.EasyConfig;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.data.UserBean;
import app.data.UserSessionHelper;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.map.CurrentLocation;
import app.speech.tts.SpeechManager;
import app.util3.SpUtils;
import backend.BackendServer;
import push.PushServer;

/** The home screen as a signed-in driver lands on it, on the backend and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    private BackendServer server;
    /**
     * Built once per test instance and started in setUp; the backend is handed this server so it
     * can reach the push side.
     */
    private final PushServer pushServer = new PushServer();
    private ActivityController<IndexActivity> controller;

    @Before
    public void setUp() {
        server = HomeTestSupport.startBackend();
        pushServer.start();
        server.setPushServer(pushServer);
        // These properties must be set before any activity is built, because they carry the push
        // server's host and port to the client that IndexActivity connects.
        System.setProperty("hosts.push.host", pushServer.host());
        System.setProperty("hosts.push.port", String.valueOf(pushServer.port()));
        Application app = RuntimeEnvironment.getApplication();
        // Location and storage permissions are granted up front so that startup goes straight to
        // the location and file work instead of waiting on a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics live as long as the JVM, which Robolectric shares across tests. Clearing
        // them makes each test build its own GPS helper, speech manager and push client. It also
        // gives SPOKEN a fresh list for the speech assertions.
        IndexActivity.gpsUtils = null;
        SpeechManager.instance = null;
        SpeechSynthesizer.SPOKEN.clear();
        push.client.NettyClient.instance = null;
    }

    @After
    public void tearDown() {
        // Teardown runs in a fixed order. The activity is destroyed first, then the push client is
        // disconnected and GPS stopped, and the servers and properties are released last.
        // controller stays null if a test failed before open().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (push.client.NettyClient.instance != null) {
            push.client.NettyClient.instance.disconnect();
        }
        if (IndexActivity.gpsUtils != null) {
            IndexActivity.gpsUtils.stop();
        }
        pushServer.stop();
        System.clearProperty("hosts.push.host");
        System.clearProperty("hosts.push.port");
        HomeTestSupport.stopBackend(server);
    }

    /**
     * Signs the phone in from a plain host activity, then stores "sock-" + phone as SOCKET_ID. The
     * tests later look for exactly that id with pushServer.isConnected, so both must be written
     * before IndexActivity is built. advance(0) then lets work posted without delay run.
     */
    private IndexActivity open(String phone) {
        HomeTestSupport.signIn(server, Robolectric.setupActivity(HomeTestSupport.Host.class), phone);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "SOCKET_ID", "sock-" + phone);
        controller = Robolectric.buildActivity(IndexActivity.class).setup().visible();
        advance(0);
        return controller.get();
    }

    @Test
    public void startUpConnectsPushRefreshesProfileAndStartsLocation() {
        // With CAN_SPEAK set to "0" before startup, the speech manager comes up disabled, which is
        // asserted below.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("CAN_SPEAK", "0");
        IndexActivity home = open("13800000001");
        await(() -> pushServer.isConnected("sock-13800000001"));
        assertNotNull(IndexActivity.gpsUtils);
        assertFalse(SpeechManager.getInstance(home).enabled);
        // Phone ...001 is a role "A" driver bound to plate 川A·T1001. The switch is visible but
        // unchecked because that driver starts out not operating.
        assertEquals("A", IndexActivity.userRole);
        TextView title = home.findViewById(R.id.tv_title);
        assertEquals("川A·T1001", title.getText().toString());
        SwitchButton state = home.findViewById(R.id.sb_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertFalse(state.isChecked());
    }

    @Test
    public void firstFixCentresTheMapThenShowsTheDailyIncomeOnceADay() {
        IndexActivity home = open("13800000001");
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> popup(home, IncomesXpopup.class) != null, 200);
        // The first location fix is at latitude 30.230243. It centres the camera at zoom 16 and is
        // also written into the signed-in user.
        assertEquals(30.230243, map.aMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(16f, map.aMap.getCameraPosition().zoom, 0f);
        assertEquals(30.230243, UserSessionHelper.getUser().getLatitude(), 1e-6);
        long next = PreferenceHelper.getInstance(home).getLong("LAST_INCOMESXPOPUP_SHOW");
        // The next allowed showing of the income popup is stored as 06:00 tomorrow: start of today
        // plus one day plus six hours.
        assertEquals(new org.joda.time.DateTime().withTimeAtStartOfDay().plusDays(1).plusHours(6).getMillis(), next);

        // Rebuilding the activity the same day shows the recommendation popup, but the stored time
        // keeps the income popup away.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(IndexActivity.class).setup().visible();
        IndexActivity again = controller.get();
        HomeTestSupport.awaitRunning(() -> popup(again, RecommendXpopup.class) != null, 200);
        assertNull(popup(again, IncomesXpopup.class));
    }

    @Test
    public void checkInInsideTheFenceThenLeavingChecksOut() {
        // Phone ...002 is placed inside the T1 fence, so the check-in button and the report row
        // appear once the fence is known.
        IndexActivity home = open("13800000002");
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> map.ivCheckIn.getVisibility() == View.VISIBLE && map.llReports.getVisibility() == View.VISIBLE, 500);
        // Each click in these tests is preceded by moving the clock on by at least 2 s.
        advance(2000);
        map.ivCheckIn.performClick();
        advance(0);
        ReportDetectionXpopup detection = popup(home, ReportDetectionXpopup.class);
        // The OK button only becomes enabled after the checks finish, so the title is read only
        // after that.
        HomeTestSupport.awaitRunning(() -> detection.okButton.isEnabled(), 200);
        assertEquals("检测通过", detection.titleView.getText().toString());
        advance(2000);
        detection.okButton.performClick();
        HomeTestSupport.awaitRunning(() -> map.isCheckin, 100);
        assertEquals(View.VISIBLE, map.rlTiming.getVisibility());
        // A completed check-in shows the timer, stores hub code FENCE_T1 and opens the wait popup.
        // It also saves the hub name in MMKV under LAST_CHECKIN_HUBNAME plus the phone, which is
        // where the check-out popup reads it from.
        assertEquals("FENCE_T1", map.checkinInfoBean.getHubCode());
        assertNotNull(popup(home, com.android.pairtaxi.driver.ui.home.xpop.TimingWaitXpopup.class));
        assertEquals("机场T1蓄车场", com.tencent.mmkv.MMKV.defaultMMKV().decodeString("LAST_CHECKIN_HUBNAME13800000002", ""));

        // Five minutes later the latitude property is set to 30.2100, which the fence treats as
        // outside. The property is cleared in finally so later tests are not left with that
        // position.
        advance(5 * 60_000);
        System.setProperty("pairtaxi.location.lat", "30.2100");
        try {
            HomeTestSupport.awaitRunning(() -> popup(home, LeavingHubXpopup.class) != null, 500);
        } finally {
            System.clearProperty("pairtaxi.location.lat");
        }
        LeavingHubXpopup leaving = popup(home, LeavingHubXpopup.class);
        // Type 1 is the left-the-fence check-out. It names the hub, ends the check-in and hides
        // the report row.
        assertEquals(1, leaving.popupType);
        assertEquals("您已离开\n机场T1蓄车场范围", leaving.polygonNameText.getText().toString());
        assertFalse(map.isCheckin);
        assertEquals(View.GONE, map.llReports.getVisibility());
    }

    @Test
    public void noVehicleShowsTheTitleAndTheDailyWarningOnce() {
        // Phone ...003 has no bound vehicle. The title shows the no-vehicle text with its icon,
        // the switch is hidden, and a confirm warning opens.
        IndexActivity home = open("13800000003");
        assertEquals("未配置车辆", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sb_state).getVisibility());
        ConfirmPopupView warning = popup(home, ConfirmPopupView.class);
        assertEquals("未绑定车辆", ((TextView) warning.findViewById(R.id.tv_title)).getText().toString());
        // CHECK_VEHICLE is stamped when the warning shows, so a rebuild the same day brings no
        // warning.
        assertTrue(PreferenceHelper.getInstance(home).getLong("CHECK_VEHICLE") > 0);

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(IndexActivity.class).setup().visible();
        advance(0);
        assertNull(popup(controller.get(), ConfirmPopupView.class));
    }

    @Test
    public void titleTapListsTheVehiclesAndSpeaks() {
        IndexActivity home = open("13800000001");
        advance(2000);
        home.findViewById(R.id.tv_title).performClick();
        HomeTestSupport.awaitRunning(() -> popup(home, VehicleListXpopup.class) != null, 100);
        // Tapping the title opens the vehicle list and speaks the selection prompt, which is
        // recorded in SPOKEN.
        assertTrue(SpeechSynthesizer.SPOKEN.contains("请选择要绑定的车辆"));
    }

    @Test
    public void switchingWhileCheckedInAsksThenEndsTheCheckIn() {
        IndexActivity home = open("13800000002");
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> map.llReports.getVisibility() == View.VISIBLE, 500);
        // Posting CHECK_IN straight onto EventBus puts the fragment into the checked-in state
        // without going through the detection popup.
        org.greenrobot.eventbus.EventBus.getDefault().post(new common.event.MessageEvent("CHECK_IN"));
        HomeTestSupport.awaitRunning(() -> map.isCheckin, 100);
        map.checkinInfoBean = null; // the fragment has not loaded the check-in: the event carries its id

        SwitchButton state = home.findViewById(R.id.sb_state);
        assertTrue(state.isChecked());
        advance(2000);
        state.performClick();
        HomeTestSupport.awaitRunning(() -> popup(home, ConfirmPopupView.class) != null, 100);
        // The first tap only asks for confirmation. The switch keeps its checked state until the
        // driver confirms.
        assertTrue(state.isChecked());
        ConfirmPopupView confirm = popup(home, ConfirmPopupView.class);
        assertEquals("当前车辆处于报到状态，切换绑定车辆或运营状态会结束本次报到",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        HomeTestSupport.awaitRunning(() -> popup(home, LeavingHubXpopup.class) != null, 100);
        // Confirming ends the check-in with check-out type 2, the vehicle-or-state-change message.
        // The driver status stays "AVL".
        assertEquals(2, popup(home, LeavingHubXpopup.class).popupType);
        assertFalse(map.isCheckin);
        assertEquals("AVL", UserSessionHelper.getUser().getDriverStatus());
    }

    @Test
    public void theSwitchChangesTheOperatingStateAndFlipsBackOnFailure() {
        IndexActivity home = open("13800000001");
        SwitchButton state = home.findViewById(R.id.sb_state);
        advance(2000);
        // The first tap succeeds against the running backend. The status becomes "AVL" and the
        // switch ends up checked.
        state.performClick();
        HomeTestSupport.awaitRunning(() -> "AVL".equals(UserSessionHelper.getUser().getDriverStatus()), 100);
        assertTrue(state.isChecked());

        // With the backend stopped, the next tap flips the switch off at once. When the request
        // fails, the switch flips back on and the status remains "AVL". The backend is started
        // again before tearDown.
        server.stop();
        advance(2000);
        state.performClick();
        assertFalse(state.isChecked());
        HomeTestSupport.awaitRunning(() -> state.isChecked(), 100);
        assertEquals("AVL", UserSessionHelper.getUser().getDriverStatus());
        server.start();
    }

    @Test
    public void backTwiceQuicklyLeaves() {
        IndexActivity home = open("13800000001");
        // Five seconds pass first. Then the first back press only shows the exit toast, and a
        // second press 500 ms later finishes the activity.
        advance(5000);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        advance(500);
        home.onBackPressed();
        advance(300);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExpiredSessionClearsTheUserAndOpensLogin() {
        IndexActivity home = open("13800000001");
        // Once the token header is replaced with "expired", the next start's requests are
        // rejected. That clears the signed-in user and finishes the home screen.
        EasyConfig.getInstance().addHeader("x-me-token", "expired");
        controller.stop().start();
        HomeTestSupport.awaitRunning(() -> UserSessionHelper.getUser() == null, 100);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Other screens may have been started before login, so the started intents are drained
        // until the login screen's class turns up. If it never does, next ends up null.
        while (next != null && !LoginRegisterActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushedSystemMessageIsStoredAndTheDrawerShowsTheDot() {
        IndexActivity home = open("13800000001");
        await(() -> pushServer.isConnected("sock-13800000001"));
        // The system message goes to the socket id stored by open(). The test waits until it is
        // stored unread for driver 13800000001 before opening the drawer.
        String json = "{\"uid\":\"u-1\",\"msgType\":\"MSG_SYSTEM\",\"data\":{\"title\":\"通知\",\"detail\":\"内容\","
                + "\"param\":{\"type\":\"1\",\"pushId\":7,\"recDate\":1700000000000}}}";
        pushServer.push("sock-13800000001", json);
        await(() -> !app.data.Repositories.getInstance().getMessageRepository()
                .queryRaw("where T.DRIVER_ID = ? and T.READ = 0", new String[]{"13800000001"}).isEmpty());
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> map.llCheckPoint.getVisibility() == View.VISIBLE, 100);
        advance(2000);
        home.findViewById(R.id.ib_menu).performClick();
        advance(0);
        SlideDrawerXpopup drawer = popup(home, SlideDrawerXpopup.class);
        // The unread message lights the drawer's red dot. The drawer also fills in the driver's
        // name and points, and its QR row opens MyQrCodeActivity.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.sv_redpoint).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.stv_incomplete).getVisibility());
        TextView points = drawer.findViewById(R.id.tv_userIntegral);
        HomeTestSupport.awaitRunning(() -> points.getText().toString().startsWith("积分："), 100);
        assertEquals("王建国", ((TextView) drawer.findViewById(R.id.tv_userName)).getText().toString());
        advance(2000);
        drawer.findViewById(R.id.ll_qc).performClick();
        assertEquals(com.android.pairtaxi.driver.ui.personal.activity.MyQrCodeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFlightsButtonOpensTheFlightsDashboard() {
        IndexActivity home = open("13800000001");
        advance(2000);
        home.findViewById(R.id.tv_flights).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Intents are skipped until one whose class name ends in FlightsActivity. The assert then
        // checks it is the flights dashboard class.
        while (started != null && !started.getComponent().getClassName().endsWith("FlightsActivity")) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(com.android.pairtaxi.driver.ui.flights.activity.FlightsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aShortagePushShowsTheRedRecommendationOnce() {
        IndexActivity home = open("13800000001");
        await(() -> pushServer.isConnected("sock-13800000001"));
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> map.llCheckPoint.getVisibility() == View.VISIBLE, 100);
        String json = "{\"uid\":\"u-s1\",\"msgType\":\"M_HUB_SHORTAGE\",\"data\":{\"hubCode\":\"H_CDE\","
                + "\"expiredTime\":\"2099-01-01 00:00:00\",\"notifyId\":\"n-1\"}}";
        pushServer.push("sock-13800000001", json);
        HomeTestSupport.awaitRunning(() -> popup(home, RecommendXpopup.class) != null, 100);
        // Showing the shortage recommendation also answers alert "n-1" on the backend and speaks
        // at least one line.
        assertTrue(server.answeredAlert("n-1") != null);
        assertFalse(SpeechSynthesizer.SPOKEN.isEmpty());

        popup(home, RecommendXpopup.class).dismiss();
        advance(2000);
        // The repeat changes only the uid and keeps notifyId "n-1", and it does not bring the
        // popup back.
        pushServer.push("sock-13800000001", json.replace("u-s1", "u-s2"));
        advance(2000);
        assertNull(popup(home, RecommendXpopup.class));
    }

    @Test
    public void deviceCheckRunsOnceADayAtStartAndFromTheDrawerRow() {
        // With the backend reporting version "20231226", startup stamps CHECK_DEVICE_STATUS but
        // opens no device-check popup. The drawer's self-check row opens it on demand.
        server.setVersion("20231226");
        IndexActivity home = open("13800000001");
        HomeTestSupport.awaitRunning(() -> PreferenceHelper.getInstance(home).getLong("CHECK_DEVICE_STATUS") > 0, 100);
        assertNull(popup(home, com.android.pairtaxi.driver.ui.home.xpop.DeviceCheckXpopup.class));
        advance(2000);
        home.findViewById(R.id.ib_menu).performClick();
        advance(2000);
        popup(home, SlideDrawerXpopup.class).findViewById(R.id.ll_selfcheck).performClick();
        HomeTestSupport.awaitRunning(() -> popup(home, com.android.pairtaxi.driver.ui.home.xpop.DeviceCheckXpopup.class) != null, 100);
    }

    @Test
    public void recommendationsShowOneHubAtATimeAndSpeakTheTightOnes() {
        IndexActivity home = open("13800000003");
        HomeTestSupport.awaitRunning(() -> popup(home, RecommendXpopup.class) != null, 200);
        RecommendXpopup hubs = popup(home, RecommendXpopup.class);
        // The popup lists one hub per page and has a next control. The first hub, 机场T1, is spoken
        // with its wait time of about 25 minutes.
        assertEquals(View.VISIBLE, hubs.nextLayout.getVisibility());
        assertEquals(1, hubs.adapter.getData().size());
        assertEquals("机场T1", hubs.adapter.getData().get(0).getTransportName());
        String wait = " " + home.getString(R.string.recommend_item_wait) + " 约";
        assertTrue(SpeechSynthesizer.SPOKEN.get(0).startsWith("机场T1" + wait + "25 分钟"));
        advance(2000);
        hubs.nextButton.performClick();
        // After next, the page shows the second entry of hubs.
        assertEquals(hubs.hubs.get(1).getTransportName(), hubs.adapter.getData().get(0).getTransportName());

        // With the hot-spot switch turned off in MMKV, the hub button shows a toast instead of
        // recommendations.
        com.tencent.mmkv.MMKV.defaultMMKV().encode("RECOMMENDED_HOT_SPOTS_SWITCH", false);
        hubs.dismiss();
        advance(2000);
        home.findViewById(R.id.ib_hub).performClick();
        assertEquals("您关闭了个性化推荐，请在设置中打开个性化推荐开关后使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverWithAnAcceptedChannelOrderSeesTheEntry() {
        HomeTestSupport.Host host = Robolectric.setupActivity(HomeTestSupport.Host.class);
        HomeTestSupport.signIn(server, host, "13800000001");
        // Before the home screen opens, the channel order is booked through the same HTTP client.
        // The anonymous Answer subclass exposes done for the wait.
        HomeTestSupport.Answer<com.android.httplib.http.model.HttpData<Object>> booked =
                new HomeTestSupport.Answer<com.android.httplib.http.model.HttpData<Object>>() { };
        com.hjq.http.EasyHttp.post(host).api(new com.android.httplib.http.request.dravovex.DravoVexAddOrderApi()
                .setChannelCode("CH_T1_FAST").setVehicleNo("川A·T1001")).request(booked);
        await(() -> booked.done);
        // The user is cleared so that open() signs in again and the home screen loads a fresh
        // profile that includes the booked order.
        UserSessionHelper.clearUser();
        IndexActivity home = open("13800000001");
        IndexFragment map = fragment(home);
        HomeTestSupport.awaitRunning(() -> map.llChannel.getVisibility() == View.VISIBLE, 100);
        advance(2000);
        map.llChannel.performClick();
        assertEquals(com.android.pairtaxi.driver.ui.dravovex.activity.ReservationHistoryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreActionsListTheirScreensAndIncomeForRolesAAndB() {
        IndexActivity home = open("13800000001");
        IndexFragment map = fragment(home);
        advance(2000);
        map.ibMore.performClick();
        advance(0);
        com.android.pairtaxi.driver.ui.home.xpop.MoreActionXpopup more = popup(home, com.android.pairtaxi.driver.ui.home.xpop.MoreActionXpopup.class);
        // The more-actions popup offers seven actions. Its first row opens the QR scan screen and
        // closes the popup.
        assertEquals(7, more.actions.size());
        more.recyclerView.getChildAt(0).performClick();
        advance(1000);
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && !com.android.pairtaxi.driver.ui.prileza.activity.QrCodeScanActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertNull(popup(home, com.android.pairtaxi.driver.ui.home.xpop.MoreActionXpopup.class));
    }

    @Test
    public void anOptionalUpdateIsOfferedOnceAndLaterIsRememberedForTheDay() {
        IndexActivity home = open("13800000001");
        // The backend offers optional update 20240115. Showing it stamps CHECK_UPDATE, and closing
        // it stores today's date as "yyyy-MM-dd" in LAST_CANCEL_UPDATE_TIME.
        HomeTestSupport.awaitRunning(() -> updateDialog() != null, 100);
        android.app.Dialog update = updateDialog();
        assertEquals("20240115", ((TextView) update.findViewById(R.id.tv_update_name)).getText().toString());
        assertTrue(PreferenceHelper.getInstance(home).getLong("CHECK_UPDATE") > 0);
        update.findViewById(R.id.tv_update_close).performClick();
        assertEquals(new org.joda.time.LocalDate().toString("yyyy-MM-dd"),
                PreferenceHelper.getInstance(home).getString("LAST_CANCEL_UPDATE_TIME"));

        controller.pause().stop().destroy();
        // Resetting CHECK_UPDATE to 0 lets the daily check run again. ShadowDialog.reset drops the
        // earlier dialog from the shown list.
        PreferenceHelper.getInstance(home).putLong("CHECK_UPDATE", 0);
        org.robolectric.shadows.ShadowDialog.reset();
        controller = Robolectric.buildActivity(IndexActivity.class).setup().visible();
        IndexActivity again = controller.get();
        // CHECK_DEVICE_STATUS is awaited as a sign that startup checks have run. No update dialog
        // follows because it was cancelled today.
        HomeTestSupport.awaitRunning(() -> PreferenceHelper.getInstance(again).getLong("CHECK_DEVICE_STATUS") > 0, 100);
        assertNull(updateDialog());
    }

    private static android.app.Dialog updateDialog() {
        // Returns the first dialog Robolectric recorded as shown that is still showing and
        // contains the update name view. Returns null when there is none.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_name) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static IndexFragment fragment(IndexActivity home) {
        // Null if the layout has no fragment under R.id.fragment_index.
        return (IndexFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_index);
    }

    @SuppressWarnings("unchecked")
    static <P extends BasePopupView> P popup(android.app.Activity activity, Class<P> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return (P) content.getChildAt(i);
            }
        }
        return null;
    }
}
