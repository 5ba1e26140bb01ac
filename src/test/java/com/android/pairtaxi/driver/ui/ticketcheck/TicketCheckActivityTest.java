/*
 * Exercises TicketCheckActivity. With a "fakeData" extra, its QR, simple-navigation and navigation
 * buttons open their screens with the same trip Uri; without it, the QR button shows an error
 * toast. A second test stores tickets in the ticket repository and checks that the list popup
 * shows only the rows whose order number is ORDER, then closes without finishing the activity.
 * Before each test, setUp calls TicketScreens.forgetClicks() and creates the ticket table. open()
 * drains pending work after setup, and started() takes the next started intent and checks its
 * screen.
 */
package com.android.pairtaxi.driver.ui.ticketcheck;

import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.ORDER;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.idle;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.data.Repositories;
import app.data.TicketBean;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketCheckActivity;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketNaviActivity;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketQrActivity;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketSimpleNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ticket check entry (the home screen's debug button) and the ticket list popup it shows. */
@RunWith(RobolectricTestRunner.class)
public class TicketCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        TicketScreens.forgetClicks();
        // The table must exist before store() inserts rows in the list test.
        Repositories.getInstance().getTicketRepository().createTable();
    }

    @Test
    public void testTripOpensEachTicketScreenWithTheTripLink() {
        // fakeData = 1 supplies a test trip: order ORDER, trip type PICKUP and three route points
        // joined by ';'.
        TicketCheckActivity entry = open(new Intent().putExtra("fakeData", 1));
        entry.findViewById(R.id.btn_ticket_qr).performClick();
        Uri trip = started(entry, TicketQrActivity.class);
        assertEquals(ORDER, trip.getQueryParameter("orderId"));
        assertEquals("PICKUP", trip.getQueryParameter("tripType"));
        assertEquals(3, trip.getQueryParameter("routes").split(";").length);
        entry.findViewById(R.id.btn_simple_navi).performClick();
        // The same Uri reaches the simple map and the navigation screen, so all three screens get
        // one trip.
        assertEquals(trip, started(entry, TicketSimpleNaviActivity.class));
        entry.findViewById(R.id.btn_ticket_navi).performClick();
        assertEquals(trip, started(entry, TicketNaviActivity.class));

        TicketCheckActivity bare = open(new Intent());                      // no link, no test trip
        bare.findViewById(R.id.btn_ticket_qr).performClick();
        // The QR button with no trip data shows this toast.
        assertEquals("数据参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketListShowsTheOrdersStoredTicketsAndCloses() {
        // Two tickets belong to ORDER and one to another trip; the list is expected to hold
        // exactly the two for ORDER.
        store(ORDER, "U1001", "APP", "VALID");
        store(ORDER, "U1002", "CARD", "WRONG");
        store("OTHER-TRIP", "U7777", "APP", "VALID");
        TicketCheckActivity entry = open(new Intent().putExtra("fakeData", 1));
        entry.findViewById(R.id.btn_ticket_list).performClick();
        idle();
        assertNotNull(text(entry, "U1001"));
        assertNotNull(text(entry, "退票"));
        // text() returns null when no view shows that text, so the other trip's ticket is not
        // listed.
        assertEquals(null, text(entry, "U7777"));
        // The list lives in the popup's window, so it is looked up from the decor view rather than
        // the activity's content.
        RecyclerView list = entry.getWindow().getDecorView().findViewById(R.id.rv_ticket);
        assertEquals(2, list.getAdapter().getItemCount());

        // Closing the popup removes its rows (U1001 is no longer found), while the activity itself
        // stays open.
        entry.getWindow().getDecorView().findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals(null, text(entry, "U1001"));
        assertFalse(entry.isFinishing());
    }

    private static TicketCheckActivity open(Intent intent) {
        TicketCheckActivity activity = Robolectric.buildActivity(TicketCheckActivity.class, intent).setup().get();
        // Lets work posted during setup, such as loading the trip, finish before the test taps
        // buttons.
        idle();
        return activity;
    }

    private static Uri started(TicketCheckActivity entry, Class<?> screen) {
        Intent next = shadowOf(entry).getNextStartedActivity();
        // Fails if the next started activity is a different screen; each call consumes one start,
        // so successive calls see starts in order.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getData();
    }

    /**
     * The user id goes into the pickup field, the type into status and the remark into remark.
     */
    private static void store(String order, String userId, String type, String remark) {
        TicketBean ticket = new TicketBean();
        ticket.setOrderNo(order);
        ticket.setPickup(userId);
        ticket.setStatus(type);
        ticket.setRemark(remark);
        Repositories.getInstance().getTicketRepository().insert(ticket);
    }
}
