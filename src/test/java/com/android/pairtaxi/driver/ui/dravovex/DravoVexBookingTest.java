/*
 * Drives the fast-channel booking screen against a SignedInRig backend. Each test opens the screen
 * for a phone, waits for the channel list, clicks through the popups, and then checks the screen's
 * text, the speech recorded by SpeechSynthesizer, and the orders and balance the server holds. The
 * tall screen qualifier lets the header and every channel row be laid out at once. tearDown
 * destroys the activity and then stops the rig, and both fields are set by open.
 */
package com.android.pairtaxi.driver.ui.dravovex;

import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.await;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.click;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.activity.DravoVexActivity;
import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Fast-channel booking: balance, channel rows, the distance and points checks, the booking popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h1600dp")
public class DravoVexBookingTest {

    /**
     * Created per test in open, because each test signs in a different phone.
     */
    private SignedInRig rig;
    private ActivityController<DravoVexActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        rig.stop();
    }

    /**
     * The list is ready when it has four children: the header and three channel rows. Row 2, the
     * South channel, is the highest one used here.
     */
    private DravoVexActivity open(String phone) throws Exception {
        rig = new SignedInRig(phone);
        rig.start();
        controller = Robolectric.buildActivity(DravoVexActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_reserve);
        await(() -> list.getAdapter() != null && list.getChildCount() == 4);
        return controller.get();
    }

    /** The row of a channel (the header is row 0). */
    private static View row(DravoVexActivity activity, int channel) {
        RecyclerView list = activity.findViewById(R.id.rv_reserve);
        // With the header at position 0, channel 0 is at adapter position 1.
        return list.findViewHolderForAdapterPosition(channel + 1).itemView;
    }

    private int balance() throws Exception {
        // The balance is read straight from the server, independent of what the screen shows.
        return rig.post("/point/v2/dGetPointOverview", "{}").getAsJsonObject("data").get("balance").getAsInt();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingANearChannelTakesItsPointsAndShowsTheCountdown() throws Exception {
        DravoVexActivity activity = open("13800000001");
        int balance = balance();
        assertEquals("车辆：川A·T1001", text(activity.getWindow().getDecorView(), R.id.tv_vehicle));
        assertEquals(String.valueOf(balance), text(activity.getWindow().getDecorView(), R.id.tv_coin));
        View t1 = row(activity, 0);
        assertEquals("T1快速通道", text(t1, R.id.tv_name));
        assertEquals("06:00-23:30", text(t1, R.id.tv_slots));
        assertEquals("17", text(t1, R.id.tv_canbook));
        // The East channel is full, so its booking button is disabled.
        assertFalse(row(activity, 1).findViewById(R.id.ll_appointment).isEnabled()); // East: full

        click(t1.findViewById(R.id.ll_appointment));
        View notice = popup(activity);
        assertEquals("请按地面指示驶入快速通道，进入后服从现场管理人员安排。", text(notice, R.id.tv_courtesy_bus));
        click(notice.findViewById(R.id.tv_next));
        // The results panel turns visible only after the booking answer has arrived.
        await(() -> notice.findViewById(R.id.ll_appointment_results).getVisibility() == View.VISIBLE);

        assertEquals("预约成功", text(notice, R.id.tv_title));
        String content = text(notice, R.id.tv_content);
        assertEquals("您已预约T1快速通道，请在60分钟内到达通道入口", content);
        // The countdown starts at 01:00:00 and may have ticked by the time it is read.
        assertTrue(text(notice, R.id.cdv_time).startsWith("00:59:") || text(notice, R.id.cdv_time).equals("01:00:00"));
        assertTrue(SpeechSynthesizer.SPOKEN.contains(content));
        JsonObject driver = rig.server.driverState("13800000001");
        JsonArray orders = driver.getAsJsonArray("dravoVexOrders");
        // The last order in the server's list is the one just booked.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("CH_T1_FAST", order.get("channelCode").getAsString());
        assertEquals("川A·T1001", order.get("vehicleNo").getAsString());
        assertEquals("SUCCESS", order.get("status").getAsString());
        // Booking T1 costs 10 points on the server.
        assertEquals(balance - 10, balance());

        click(notice.findViewById(R.id.tv_navi));
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        // The route is computed asynchronously, so the test waits for a path before reading its
        // end point.
        await(() -> navi.getNaviPath() != null);
        NaviLatLng end = navi.getNaviPath().getEndPoint();
        assertEquals(30.2305, end.getLatitude(), 1e-6);
        assertEquals(104.43, end.getLongitude(), 1e-6);
    }

    @Test
    public void aChannelOverFiveKilometresAwayWarnsWithTheDistanceFirst() throws Exception {
        DravoVexActivity activity = open("13800000001");
        // Channels more than 5 km away show a distance warning before the booking notice.
        click(row(activity, 2).findViewById(R.id.ll_appointment)); // South, about 54 km away
        View warning = popup(activity);
        String km = text(warning, R.id.tv_content);
        // The warning's content is only the number of kilometres, and the spoken text adds the
        // question after it.
        assertEquals("54", km);
        assertTrue(SpeechSynthesizer.SPOKEN.contains(km + "公里, 是否继续预约"));

        // Confirming the warning leads on to the usual notice, and its courtesy text is the South
        // channel's.
        click(warning.findViewById(R.id.tv_confirm));
        View notice = popup(activity);
        assertNotNull(notice.findViewById(R.id.tv_next));
        assertEquals("通道车位有限，请勿滞留。", text(notice, R.id.tv_courtesy_bus));
    }

    @Test
    public void tooFewPointsOnlyShowsTheNotice() throws Exception {
        // This phone has no points, so the first channel's notice is a refusal.
        DravoVexActivity activity = open("13800000003");
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_coin));
        click(row(activity, 0).findViewById(R.id.ll_appointment));
        assertEquals("积分不足，无法预约该通道", text(popup(activity), R.id.tv_content));
        click(popup(activity).findViewById(R.id.tv_confirm));
        // Confirming the refusal closes the popup, and no order is made.
        assertEquals(null, popup(activity));
        assertEquals(0, rig.server.driverState("13800000003").getAsJsonArray("dravoVexOrders").size());
    }

    @Test
    public void pointsSpentElsewhereCountWhenTheScreenComesBack() throws Exception {
        DravoVexActivity activity = open("13800000001");
        // Two orders placed directly on the server spend points outside the screen.
        rig.post("/dravoVex/addDravoVexOrder", "{\"channelCode\":\"CH_T1_FAST\",\"vehicleNo\":\"川A·T1001\"}");
        rig.post("/dravoVex/addDravoVexOrder", "{\"channelCode\":\"CH_SOUTH_FAST\",\"vehicleNo\":\"川A·T1001\"}");
        // Pausing and resuming makes the screen load its figures again.
        controller.pause().resume();
        // T1's bookable count drops from 17 to 16, which shows the reload has been applied.
        await(() -> "16".equals(text(row(activity, 0), R.id.tv_canbook)));
        click(row(activity, 0).findViewById(R.id.ll_appointment));
        assertEquals("积分不足，无法预约该通道", text(popup(activity), R.id.tv_content));
    }

    @Test
    public void aRefusedBookingShowsAndSpeaksTheServersMessage() throws Exception {
        DravoVexActivity activity = open("13800000001");
        // T1 is booked first on the server, so the screen's own attempt is a duplicate.
        rig.post("/dravoVex/addDravoVexOrder", "{\"channelCode\":\"CH_T1_FAST\",\"vehicleNo\":\"川A·T1001\"}");
        click(row(activity, 0).findViewById(R.id.ll_appointment));
        View notice = popup(activity);
        click(notice.findViewById(R.id.tv_next));
        await(() -> notice.findViewById(R.id.ll_appointment_results).getVisibility() == View.VISIBLE);

        assertEquals("预约失败", text(notice, R.id.tv_title));
        assertEquals("您已预约该通道，请勿重复预约", text(notice, R.id.tv_content));
        // The title and the server's message are spoken as one text.
        assertTrue(SpeechSynthesizer.SPOKEN.contains("预约失败您已预约该通道，请勿重复预约"));
        click(notice.findViewById(R.id.tv_navi));
        assertEquals(null, popup(activity));
        // The refused attempt added no order.
        assertEquals(1, rig.server.driverState("13800000001").getAsJsonArray("dravoVexOrders").size());
    }
}
