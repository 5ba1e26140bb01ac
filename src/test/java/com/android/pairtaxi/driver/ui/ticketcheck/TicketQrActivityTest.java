/*
 * Robolectric tests that drive TicketQrActivity against a BackendServer on the loopback address.
 * The server's address goes into the "hosts.ticket" system property. Each test seeds local ticket
 * rows, opens the screen with a trip link and feeds encrypted QR text to the ZXingView. It then
 * checks the counts shown, the spoken prompts and toasts, the stored rows and the JSON the server
 * kept for each path. setUp resets the shared static state: the click guard, the repositories'
 * tables, the spoken list and the speech singleton.
 */
package com.android.pairtaxi.driver.ui.ticketcheck;

import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.ORDER;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.advance;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.await;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.idle;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.qr;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.Repositories;
import app.data.TicketBean;
import backend.BackendServer;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketQrActivity;
import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.speech.tts.SpeechManager;

/** The ticket scan screen opened from a trip link: counts, server check, boarding/refund scans and the upload. */
@RunWith(RobolectricTestRunner.class)
public class TicketQrActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh server whose
     * ticket posts start empty.
     */
    private final BackendServer server = new BackendServer();
    /**
     * Kept so tearDown can destroy the activity; it stays null when a test fails before open()
     * runs.
     */
    private ActivityController<TicketQrActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The click guard's last click would otherwise carry over from the previous test and
        // swallow this test's first click.
        TicketScreens.forgetClicks();
        // start() must come before url(), which reads the port the server is bound to.
        server.start();
        System.setProperty("hosts.ticket", server.url());
        TicketScreens.grantDevice();
        Repositories.getInstance().getTicketRepository().createTable();
        Repositories.getInstance().getUserRepository().createTable();
        // Cleared because the tests compare SpeechSynthesizer.SPOKEN with exact lists.
        SpeechSynthesizer.SPOKEN.clear();
        // Dropped so that this test's activity builds its own speech manager.
        SpeechManager.instance = null;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        // Cleared so no later test sends requests to this stopped server's port.
        System.clearProperty("hosts.ticket");
        server.stop();
    }

    @Test
    public void storedTicketsAreCheckedAndScansBoardAndRefund() throws Exception {
        store("U1002", "C5510832771", "CARD");   // a real card ticket of the order
        store("U1009", "X0000000", "APP");       // no such ticket on the order
        TicketQrActivity activity = open();
        // The verify answer arrives on a background thread; await keeps idling the main looper in
        // real time until the invalid count reads "1".
        await(() -> "1".equals(shown(activity, R.id.tv_total_invalid)));
        assertEquals("1", shown(activity, R.id.tv_total_card));
        // Both stored tickets go to the server in a single verifyPassengerCode post, as the two
        // entries of its list.
        assertEquals(2, server.ticketPosts("/api/bus/verifyPassengerCode").get(0).getAsJsonArray("list").size());

        ZXingView camera = activity.findViewById(R.id.zxingview);
        // qr() encrypts "userId:code" with AES in the form the screen expects to decode.
        assertTrue(camera.deliver(qr("U1001:A7K2Q9X4")));                    // boarding: a new APP passenger
        assertEquals("1", shown(activity, R.id.tv_total_app));
        assertEquals("有效票 3", shown(activity, R.id.tv_total));
        assertEquals(List.of("扫码成功"), SpeechSynthesizer.SPOKEN);
        assertEquals(3, Repositories.getInstance().getTicketRepository().loadAll().size());

        // advance moves the looper clock in 100 ms slices and sleeps 2 ms between them, so
        // background work can post back between slices.
        advance(1000);                                                       // the scanner re-arms
        assertTrue(camera.deliver("not a ticket"));
        assertEquals("二维码解析失败!", ShadowToast.getTextOfLatestToast());

        // The system clock is moved on before each click so the click guard does not count it as a
        // repeat of an earlier click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.rl_delete).performClick();                // refund mode
        advance(1000);
        assertTrue(camera.deliver(qr("U1001:A7K2Q9X4")));
        // In refund mode the stored row for U1001 is kept, with its remark changed to WRONG.
        assertEquals("WRONG", ticketOf("U1001").getRemark());
        assertEquals(List.of("扫码成功", "退票成功"), SpeechSynthesizer.SPOKEN);
        advance(1000);
        assertTrue(camera.deliver(qr("U1003:M3B8T6W1")));                    // never boarded
        assertEquals("该乘客未上车,请选择验票", ShadowToast.getTextOfLatestToast());
        // A refund scan of a passenger who never boarded stores no row.
        assertNull(ticketOf("U1003"));
    }

    @Test
    public void uploadSendsRecordsThenPassengerCountThenOpensTheReturnLink() throws Exception {
        // replyLink registers a resolver for the return link. Without it, startActivity would find
        // no handler and no started activity would be recorded.
        Intent link = TicketScreens.replyLink();
        TicketQrActivity activity = open();
        activity.findViewById(R.id.tv_upload).performClick();             // nothing scanned: no records, a count of 0, then the link
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(server.ticketPosts("/api/bus/addBusTripRecord").isEmpty());
        // get(0) is the first upload's count post: 0, because nothing was scanned.
        assertEquals(0, server.ticketPosts("/api/bus/udPssgerNum").get(0).get("passenger_num").getAsInt());
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());

        ZXingView camera = activity.findViewById(R.id.zxingview);
        camera.deliver(qr("U1001:A7K2Q9X4"));
        advance(1000);
        camera.deliver(qr("U1002:C5510832771"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Idling lets the progress dialog dismiss before the assertion that it is no longer
        // showing.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // get(0) is the only record post, because the first upload had no records and sent none.
        JsonObject records = server.ticketPosts("/api/bus/addBusTripRecord").get(0);
        assertEquals(ORDER, records.get("orderId").getAsString());
        assertEquals(2, records.getAsJsonArray("list").size());
        // 30.230243 is the latitude in the trip link's originGps, "[104.429788, 30.230243]".
        assertEquals(30.230243, records.getAsJsonArray("list").get(0).getAsJsonObject().get("driverLat").getAsDouble(), 1e-6);
        // get(1) is the second count post; get(0) was the 0 from the first upload.
        JsonObject count = server.ticketPosts("/api/bus/udPssgerNum").get(1);
        assertEquals(ORDER, count.get("task_id").getAsString());
        assertEquals(2, count.get("passenger_num").getAsInt());
        // The test stores no user row, and the count post carries "unlogin" as user_id.
        assertEquals("unlogin", count.get("user_id").getAsString());
    }

    @Test
    @Config(qualifiers = "+w411dp-h1600dp")                                   // room for the rows
    public void refundAndReboardingScansUpdateCountsRowsAndTheUploadedCount() throws Exception {
        TicketQrActivity activity = open();
        ZXingView camera = activity.findViewById(R.id.zxingview);
        camera.deliver(qr("U1001:A7K2Q9X4"));
        advance(1000);
        camera.deliver(qr("U1002:C5510832771"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.rl_delete).performClick();                // refund mode
        advance(1000);
        camera.deliver(qr("U1001:A7K2Q9X4"));
        assertEquals("有效票 1", shown(activity, R.id.tv_total));
        assertEquals("1", shown(activity, R.id.tv_total_wrongBus));
        // Idling lets the adapter change reach the laid-out rows before a row's status is read.
        idle();
        TextView row = ((RecyclerView) activity.findViewById(R.id.rv_ticket)).getChildAt(1).findViewById(R.id.tv_status);
        assertEquals("退票", row.getText().toString());                      // U1001's row, below the newer U1002
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.rl_check).performClick();                 // boarding again
        advance(1000);
        camera.deliver(qr("U1001:A7K2Q9X4"));
        assertEquals("有效票 2", shown(activity, R.id.tv_total));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.rl_delete).performClick();
        advance(1000);
        camera.deliver(qr("U1002:C5510832771"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> !server.ticketPosts("/api/bus/udPssgerNum").isEmpty());
        assertEquals(1, server.ticketPosts("/api/bus/udPssgerNum").get(0).get("passenger_num").getAsInt());
    }

    @Test
    public void failedUploadOffersRetryAndReturnEachDoingWhatItSays() throws Exception {
        Intent link = TicketScreens.replyLink();
        store("U1002", "C5510832771", "CARD");
        TicketQrActivity activity = open();
        // With the server stopped, the upload fails and the screen offers the retry and return
        // buttons.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> text(activity, "重新上报") != null);

        server.start();                                   // the host is back on a new port
        // Set again because url() now reports the newly bound port.
        System.setProperty("hosts.ticket", server.url());
        text(activity, "重新上报").performClick();        // retry: the records go up again
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Exactly one record post: the failed attempt never reached the server.
        assertEquals(1, server.ticketPosts("/api/bus/addBusTripRecord").size());
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());

        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> text(activity, "返回钉钉") != null);
        text(activity, "返回钉钉").performClick();        // return: straight to the link, nothing sent
        idle();
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Restarted so that tearDown's stop, which also shuts the executor down, acts on a running
        // server, as in the other tests.
        server.start();
    }

    // ---- helpers ----

    private TicketQrActivity open() {
        // setup() runs the activity through create, start, resume and visible with an ACTION_VIEW
        // intent carrying TicketScreens.trip().
        controller = Robolectric.buildActivity(TicketQrActivity.class, new Intent(Intent.ACTION_VIEW, TicketScreens.trip()))
                .setup();
        // Runs the main-thread work posted during setup before the test reads any views.
        idle();
        return controller.get();
    }

    private static String shown(TicketQrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Seeds a ticket of ORDER with remark VALID. The user id is kept in pickup, the code in
     * destination and the ticket type in status.
     */
    private static void store(String userId, String code, String type) {
        TicketBean ticket = new TicketBean();
        ticket.setOrderNo(ORDER);
        ticket.setPickup(userId);
        ticket.setDestination(code);
        ticket.setStatus(type);
        ticket.setRemark("VALID");
        // Robolectric's clock, which the tests move on with ShadowSystemClock.
        ticket.setCreatedAt(System.currentTimeMillis());
        Repositories.getInstance().getTicketRepository().insert(ticket);
    }

    private static TicketBean ticketOf(String userId) {
        // Raw query on the order and the P_ID column; the helper returns the first matching row,
        // or null when none exists.
        List<TicketBean> rows = Repositories.getInstance().getTicketRepository()
                .queryRaw("where T.ORDER_ID = ? and T.P_ID = ?", new String[]{ORDER, userId});
        return rows.isEmpty() ? null : rows.get(0);
    }
}
