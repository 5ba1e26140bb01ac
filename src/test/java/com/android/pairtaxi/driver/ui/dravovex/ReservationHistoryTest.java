/*
 * Drives the reservation history screen against a SignedInRig backend. Each test books orders
 * directly on the server, opens the screen, and finds the tab fragments by their status type. It
 * then taps a live reservation's open-gate button and types a code into the popup. Results are
 * checked in the toast, the tabs' adapters, and the order status the server holds. setUp starts
 * the rig and tearDown destroys the activity and stops it, so every test must build the
 * controller.
 */
package com.android.pairtaxi.driver.ui.dravovex;

import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.await;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.click;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.idle;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.activity.ReservationHistoryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tuo.customview.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import history.fragment.ReservationHistoryFragment;

/** Reservation history: the live reservation's row, opening its gate with the code the server issued. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h1600dp")
public class ReservationHistoryTest {

    /**
     * All tests here sign in the same phone.
     */
    private final SignedInRig rig = new SignedInRig("13800000001");
    private ActivityController<ReservationHistoryActivity> controller;
    /**
     * The order whose gate code and status are checked. A test sets it before calling
     * openGatePopup or status.
     */
    private long orderId;

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    /**
     * The id is read from the server's answer so that the order can be found again in its state.
     */
    private long book(String channelCode) throws Exception {
        return rig.post("/dravoVex/addDravoVexOrder", "{\"channelCode\":\"" + channelCode + "\",\"vehicleNo\":\"川A·T1001\"}")
                .getAsJsonObject("data").get("id").getAsLong();
    }

    @After
    public void tearDown() {
        controller.destroy();
        rig.stop();
    }

    /**
     * Throws when no attached fragment has the given status type.
     */
    private ReservationHistoryFragment tab(String type) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReservationHistoryFragment && type.equals(((ReservationHistoryFragment) fragment).type)) {
                return (ReservationHistoryFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Looks the order up by orderId in the server's state for the signed-in phone.
     */
    private String status() {
        for (JsonElement order : rig.server.driverState(rig.phone).getAsJsonArray("dravoVexOrders")) {
            if (order.getAsJsonObject().get("id").getAsLong() == orderId) {
                return order.getAsJsonObject().get("status").getAsString();
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Taps "open the gate" on the last live reservation and types the issued code (wrong: another) into the popup. */
    private View openGatePopup(String code, int rows) {
        controller = Robolectric.buildActivity(ReservationHistoryActivity.class).setup();
        ReservationHistoryFragment underway = tab("SUCCESS");
        // The rows exist only after the tab's first answer, so the test waits for both the adapter
        // and the row count.
        await(() -> underway.adapter != null && underway.historyList.getChildCount() == rows);
        View row = underway.historyList.getChildAt(rows - 1);
        assertEquals("待使用", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_func).getVisibility());
        row.findViewById(R.id.tv_open).performClick();
        await(() -> popup(controller.get()) != null);
        View popup = popup(controller.get());
        // The server issues the code when the gate button is tapped, so one must exist by now.
        String issued = rig.server.gateCodeFor(orderId);
        assertNotNull(issued);
        // A non-null code stands for a wrong one: "1111" if the issued code is "0000", otherwise
        // "0000", so it never matches.
        String typed = code == null ? issued : "0000".equals(issued) ? "1111" : "0000";
        ((VerificationCodeView) popup.findViewById(R.id.vcv_code)).editText.setText(typed);
        click(popup.findViewById(R.id.tv_open));
        return popup;
    }

    @Test
    public void theIssuedCodeOpensTheGateAndTheOrderMovesToUsed() throws Exception {
        long first = book("CH_T1_FAST");
        orderId = book("CH_SOUTH_FAST");
        // Two live rows, and the last one is the South order kept in orderId.
        openGatePopup(null, 2);
        await(() -> "开闸成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("USED", status());
        // After the gate opens, only the first order stays on the SUCCESS tab.
        assertEquals(1, tab("SUCCESS").adapter.getData().size());
        assertEquals(first, tab("SUCCESS").adapter.getData().get(0).getId());
        ReservationHistoryFragment used = tab("USED");
        // The USED tab loads on its own, so the test waits for its one row.
        await(() -> used.adapter != null && used.adapter.getData().size() == 1);
        assertEquals(orderId, used.adapter.getData().get(0).getId());
        // The used row still carries the coordinates of the order it came from.
        assertEquals(30.6055, used.adapter.getData().get(0).getLat(), 1e-9);
    }

    @Test
    public void theRowsShowAgainAfterSwitchingTabsAndBack() throws Exception {
        book("CH_T1_FAST");
        book("CH_SOUTH_FAST");
        controller = Robolectric.buildActivity(ReservationHistoryActivity.class).setup();
        ReservationHistoryFragment underway = tab("SUCCESS");
        await(() -> underway.historyList.getChildCount() == 2);
        ViewPager pager = controller.get().findViewById(R.id.vp_history_pager);
        pager.setCurrentItem(3, false);           // the 已取消 tab: the first tab's view goes
        // Idling lets the pager finish tearing down the first tab's view.
        idle();
        pager.setCurrentItem(0, false);
        // Coming back, the first tab has to lay out both rows again.
        await(() -> underway.historyList.getChildCount() == 2);
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndKeepsTheReservation() throws Exception {
        orderId = book("CH_T1_FAST");
        openGatePopup("wrong", 1);
        // The toast shows the server's error text for the wrong code.
        await(() -> "开闸验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The reservation stays live on the server and on the SUCCESS tab.
        assertEquals("SUCCESS", status());
        assertEquals(1, tab("SUCCESS").adapter.getData().size());
    }
}
