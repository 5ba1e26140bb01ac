/*
 * Tests two ticket-check screens. TicketSimpleNaviActivity draws the route on an AMap, follows the
 * car, zooms, hands off to navigation and returns. TicketNaviActivity calculates and uploads the
 * route, reports arrival times and hands off to the simple map when the route does not fit. setUp
 * starts a BackendServer and a LogisticsServer, points "hosts.ticket" and "hosts.logistics" at
 * them, turns GPS on and sets the device position through RunLocation's two properties. tearDown
 * destroys every opened controller and the navigation instance, clears those properties and stops
 * both servers. The instrumented packages make the clock reads of those packages follow the test
 * clock that advance() moves.
 */
package com.android.pairtaxi.driver.ui.ticketcheck;

import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.ORDER;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.advance;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.await;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.idle;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.text;
import static com.android.pairtaxi.driver.ui.ticketcheck.TicketScreens.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketNaviActivity;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketSimpleNaviActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.map.route.DriveRouteOverlay;
import backend.BackendServer;
import backend.LogisticsServer;
import stub.device.RunLocation;

/** The simple route map, the force hand-off, the dedicated-line navigation and the GPS switch check. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.android.pairtaxi.driver.ui.ticketcheck.activity", "app.driver.navigation", "app.navi", "app.route",
        "app.logistics.upload"}) // their clock reads follow the test's clock
public class TicketNaviScreensTest {
    // Two route points, each "lng,lat", joined by ';'; the first equals the start position set in
    // setUp, and the second is where driveToTheEnd arrives.
    private static final String TWO_POINTS = "104.429788,30.230243;104.438788,30.239243";

    private final BackendServer server = new BackendServer();
    private final LogisticsServer logistics = new LogisticsServer();
    // Every controller built by open() or a test is kept here so that tearDown can pause, stop and
    // destroy it.
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TicketScreens.forgetClicks();
        server.start();
        logistics.start();
        System.setProperty("hosts.ticket", server.url());
        System.setProperty("hosts.logistics", logistics.url());
        TicketScreens.grantDevice();
        gps(true);
        // Places the car on the trip's start point before any screen opens.
        moveTo(30.230243, 104.429788);
    }

    @After
    public void tearDown() {
        // Activities are destroyed before AMapNavi.destroy(), so none of them still holds the
        // navigation instance.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        AMapNavi.destroy();
        System.clearProperty("hosts.ticket");
        System.clearProperty("hosts.logistics");
        System.clearProperty(RunLocation.LAT_PROPERTY);
        System.clearProperty(RunLocation.LNG_PROPERTY);
        server.stop();
        logistics.stop();
    }

    @Test
    public void simpleMapDrawsTheRouteFollowsTheCarZoomsAndReturns() throws Exception {
        // The data of this reply link is what the back button, and arrival in the later tests, are
        // expected to start.
        Intent link = TicketScreens.replyLink();
        TicketSimpleNaviActivity activity = open(TicketSimpleNaviActivity.class, trip());
        AMap map = activity.mapView.getMap();
        List<Object> overlays = overlays(map);
        Polyline line = first(overlays, Polyline.class);
        // Index 2 below is the middle of the three route points.
        assertEquals(5, line.getPoints().size());                     // start, the three route points, end
        assertEquals(new LatLng(30.234743, 104.434288), line.getPoints().get(2));
        assertTrue(count(overlays, Marker.class) >= 3);               // start, end and the car
        assertEquals(2, map.getMyLocationStyle().getMyLocationType()); // follows the car

        long t = SystemClock.uptimeMillis();
        // A touch on the map switches the location type from 2 to 6; the advance below checks that
        // it returns to 2.
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(6, map.getMyLocationStyle().getMyLocationType());
        advance(5000);
        assertEquals(2, map.getMyLocationStyle().getMyLocationType()); // 5 s after the last touch

        activity.findViewById(R.id.zoom_in).performClick();
        // The zoom asserts fit steps of two with a ceiling: one zoom-in gives 19, two zoom-outs
        // give 17 and then 15, three zoom-ins give 17, 19 and 20, and the last zoom-out gives 18.
        assertEquals(19f, map.getCameraPosition().zoom, 0.01f);
        activity.findViewById(R.id.zoom_out).performClick();
        activity.findViewById(R.id.zoom_out).performClick();
        assertEquals(15f, map.getCameraPosition().zoom, 0.01f);
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.zoom_in).performClick();
        activity.findViewById(R.id.zoom_out).performClick();
        assertEquals(18f, map.getCameraPosition().zoom, 0.01f);        // held at the map's 20, then down two

        activity.findViewById(R.id.btn_back).performClick();
        // Back starts an intent carrying the reply link's data.
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void redrawingTheSimpleRouteLeavesOneCopyOnTheMap() throws Exception {
        TicketSimpleNaviActivity activity = open(TicketSimpleNaviActivity.class, trip());
        AMap map = activity.mapView.getMap();
        LatLonPoint a = new LatLonPoint(30.230243, 104.429788), b = new LatLonPoint(30.239243, 104.438788);
        DriveStep step = new DriveStep();
        step.setPolyline(List.of(a, b));
        DrivePath path = new DrivePath();
        path.setSteps(List.of(step));
        // One step from a to b with b as the only via point; drawing twice must leave the overlay
        // count unchanged, so a redraw replaces its earlier overlays instead of adding more.
        DriveRouteOverlay overlay = new DriveRouteOverlay(activity, map, path, a, b, List.of(b), "", "");
        overlay.drawRoute();
        int once = overlays(map).size();
        overlay.drawRoute();
        assertEquals(once, overlays(map).size());                     // step, via, start and end markers and the line
    }

    @Test
    public void simpleMapTellsWhichCoordinateIsBad() throws Exception {
        // Each row gives start, end, route points and the expected toast: a non-numeric route
        // point, a start without a comma, a start with a non-numeric latitude, and an end with one
        // number.
        String[][] cases = {
                {"[104.4, 30.2]", "[104.5, 30.3]", "104.4,30.2;abc", "路径点经纬度有误"},
                {"[104.4 30.2]", "[104.5, 30.3]", TWO_POINTS, "起点经纬度有误"},
                {"[104.4, x]", "[104.5, 30.3]", TWO_POINTS, "起点经纬度有误"},
                {"[104.4, 30.2]", "[104.5]", TWO_POINTS, "终点经纬度有误"},
        };
        for (String[] c : cases) {
            open(TicketSimpleNaviActivity.class, trip(c[0], c[1], c[2], ""));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // With no data, the screen shows the parameter error, and the buttons below must still be
        // tappable without a crash.
        TicketSimpleNaviActivity bare = open(TicketSimpleNaviActivity.class, null);
        assertEquals("数据参数错误", ShadowToast.getTextOfLatestToast());
        bare.findViewById(R.id.btn_force_navi).performClick();        // no link: nothing to open, no crash
        bare.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void forceNavigationAsksWithoutALineThenOpensNavigationWithForce() throws Exception {
        TicketSimpleNaviActivity withoutLine = open(TicketSimpleNaviActivity.class, trip());
        withoutLine.findViewById(R.id.btn_force_navi).performClick();
        idle();
        // Without a line id the tap starts nothing at once: it shows a dialog saying no dedicated
        // line was found, and its "高德导航" button opens navigation.
        assertNull(shadowOf(withoutLine).peekNextStartedActivity());
        assertNotNull(text(withoutLine, "未查询到专用线路"));
        text(withoutLine, "高德导航").performClick();
        Intent started = shadowOf(withoutLine).getNextStartedActivity();
        assertEquals(TicketNaviActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("FORCE", false));
        // The forced navigation receives the same trip Uri, with FORCE = true.
        assertEquals(trip(), started.getData());

        // With line id "MP-88" the tap skips the dialog and starts navigation at once, still with
        // FORCE = true.
        Uri withLine = trip("[104.429788, 30.230243]", "[104.438788, 30.239243]", TWO_POINTS, "MP-88");
        TicketSimpleNaviActivity direct = open(TicketSimpleNaviActivity.class, withLine);
        direct.findViewById(R.id.btn_force_navi).performClick();
        started = shadowOf(direct).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("FORCE", false));
        assertEquals(withLine, started.getData());
    }

    @Test
    public void gpsOffAsksToOpenTheSettingsOrLeaves() throws Exception {
        gps(false);
        TicketSimpleNaviActivity activity = open(TicketSimpleNaviActivity.class, trip());
        // With GPS off, a dialog appears within 1.5 s; "去设置" opens location settings for a result.
        advance(1500);
        text(activity, "去设置").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        TicketNaviActivity navi = open(TicketNaviActivity.class, trip("[104.429788, 30.230243]", "[104.438788, 30.239243]", TWO_POINTS, ""));
        advance(1500);
        // On the navigation screen, cancelling the same GPS dialog closes the screen.
        text(navi, "取消").performClick();
        assertTrue(navi.isFinishing());
    }

    @Test
    public void navigationCalculatesUploadsReportsArrivalTimeAndReturnsOnArrival() throws Exception {
        Intent link = TicketScreens.replyLink();
        // The clock moves one hour, so the sent time worked out below must fall between 3,600,000
        // and 4,200,000 ms, that is, between one hour and 70 minutes.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));                   // the wall clock is well past its epoch
        TicketNaviActivity activity = open(TicketNaviActivity.class, trip("[104.429788, 30.230243]", "[104.438788, 30.239243]", TWO_POINTS, ""));
        // The logistics order is created first; 2.5 s later the Gaode parameters, the DingDing
        // parameters and the trip route have each been posted once.
        await(() -> logistics.order(ORDER) != null);
        advance(2500);
        await(() -> server.ticketPosts("/api/driver/navigation/upGaodeParams").size() == 1
                && server.ticketPosts("/api/driver/navigation/upDingDingParams").size() == 1
                && server.ticketPosts("/api/bus/postTripRoute").size() == 1);
        assertEquals("0", server.ticketPosts("/api/driver/navigation/upGaodeParams").get(0).get("calcRouteType").getAsString());
        JsonObject route = server.ticketPosts("/api/bus/postTripRoute").get(0);
        assertEquals(ORDER, route.get("vmId").getAsString());
        // The navigation path is sent as two [lng, lat] points; the second one's longitude,
        // 104.438788, is the end point.
        assertEquals(2, route.getAsJsonArray("pickupRoute").size());       // the navigation path, [lng, lat] each
        assertEquals(104.438788, route.getAsJsonArray("pickupRoute").get(1).getAsJsonArray().get(0).getAsDouble(), 1e-6);
        assertEquals(1, activity.naviView.viewMode);                        // navigation view

        // drive to the destination in 100 s: arrival time at most once a minute, then the return link on arrival
        driveToTheEnd(activity);
        assertTrue(activity.isFinishing());
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
        List<JsonObject> arrivals = server.ticketPosts("/api/bus/updateArrivalTime");
        // Driving for up to 100 s with at most one report a minute yields exactly two arrival-time
        // posts.
        assertEquals(2, arrivals.size());
        JsonObject first = arrivals.get(0);
        long eta = first.get("gdPlanArrivalTime").getAsLong();
        long remaining = first.get("remainingTime").getAsLong();
        // Worked example: with eta = 3,700,000 ms and 90 s remaining, sentAt = 3,700,000 − 90,000
        // = 3,610,000, inside the range checked next.
        long sentAt = eta - remaining * 1000;                               // the estimate is now + time left, in ms
        assertTrue("eta " + eta, sentAt >= 3_600_000L && sentAt < 4_200_000L);
        assertEquals(2, first.getAsJsonArray("crtGnss").size());
        assertTrue(remaining > 0 && first.get("remainingMileage").getAsDouble() < 1.4); // km, the route is 1.3 km
        assertTrue(logistics.uploads(ORDER).size() > 3);                    // the logistics track went up too
    }

    @Test
    public void aSecondOpeningRestoresTheStoredRouteOnceAndDrivesToArrival() throws Exception {
        Intent link = TicketScreens.replyLink();
        // The first opening calculates a route, stores it with the logistics server and reports
        // it; it is then destroyed and removed from opened.
        open(TicketNaviActivity.class, trip());                            // calculated, handed over to the simple map
        await(() -> logistics.order(ORDER) != null);
        advance(2500);
        await(() -> logistics.route(ORDER) != null);                       // and the route stored
        advance(2500);
        await(() -> server.ticketPosts("/api/driver/navigation/upGaodeParams").size() == 1); // and reported
        // Removing the controller from opened keeps tearDown from destroying it a second time.
        opened.remove(0).pause().stop().destroy();

        TicketNaviActivity activity = open(TicketNaviActivity.class, trip());
        int uploads = logistics.uploads(ORDER).size();
        advance(20_000);
        // After 20 s there are still only two route posts in total, so the stored route is
        // restored and posted once, not repeatedly.
        assertEquals(2, server.ticketPosts("/api/bus/postTripRoute").size()); // one each opening: restored once
        await(() -> server.ticketPosts("/api/driver/navigation/upGaodeParams").size() == 2);

        driveToTheEnd(activity);
        assertTrue(activity.isFinishing());
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(2, server.ticketPosts("/api/bus/updateArrivalTime").size()); // once a minute
        // Counted from the second opening over 20 s plus the drive of up to 100 s, fewer than 30
        // new uploads.
        assertTrue(logistics.uploads(ORDER).size() - uploads < 30);          // every few seconds, not a flood
    }

    @Test
    public void aRouteThatDoesNotFitHandsOverToTheSimpleMap() throws Exception {
        TicketNaviActivity activity = open(TicketNaviActivity.class, trip());  // three route points, freshly calculated
        // Waits until the screen has started something, which must be the simple map carrying this
        // error text and the same trip.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketSimpleNaviActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("未查询到指定路线，为您开启简易导航", started.getStringExtra("ERROR"));
        assertEquals(trip(), started.getData());
    }

    @Test
    public void aNewTripForTheOpenScreenIsTheOneNavigated() throws Exception {
        // Built here rather than with open() because the test needs the controller to deliver a
        // new intent to the screen that is already open.
        ActivityController<TicketNaviActivity> c = Robolectric.buildActivity(TicketNaviActivity.class,
                new Intent(Intent.ACTION_VIEW, trip("[104.429788, 30.230243]", "[104.438788, 30.239243]", TWO_POINTS, ""))).setup();
        opened.add(c);
        idle();
        c.newIntent(new Intent(Intent.ACTION_VIEW, trip("[104.429788, 30.230243]", "[104.448788, 30.249243]", TWO_POINTS, "")));
        idle();
        // The destination comes from the second intent's end point, not from the first.
        assertEquals(30.249243, c.get().destLat, 1e-6);
        assertEquals(104.448788, c.get().destLng, 1e-6);
    }

    // ---- helpers ----

    private <A extends android.app.Activity> A open(Class<A> type, Uri data) {
        // The data may be null; simpleMapTellsWhichCoordinateIsBad opens a screen that way.
        ActivityController<A> c = Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW, data)).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** Drives from the trip's start to its end in 100 s, or until the screen closes. */
    private static void driveToTheEnd(TicketNaviActivity activity) throws InterruptedException {
        // Each second adds 0.00009° to latitude and longitude, so after 100 steps the car is at
        // 30.239243, 104.438788, the trip's end; the loop stops early once the screen finishes.
        for (int s = 1; s <= 100 && !activity.isFinishing(); s++) {
            moveTo(30.230243 + s * 0.00009, 104.429788 + s * 0.00009);
            advance(1000);
            // The real sleep gives work on other threads time to run between simulated seconds.
            Thread.sleep(10);
        }
    }

    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void moveTo(double lat, double lng) {
        // The position is passed through these two system properties, which tearDown clears.
        System.setProperty(RunLocation.LAT_PROPERTY, String.valueOf(lat));
        System.setProperty(RunLocation.LNG_PROPERTY, String.valueOf(lng));
    }

    /** What the map stand-in holds (it keeps, it draws nothing). */
    @SuppressWarnings("unchecked")
    private static List<Object> overlays(AMap map) throws Exception {
        // Reads AMap's private overlays list by reflection, so the tests can count and inspect
        // what was added to the map.
        Field field = AMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        return (List<Object>) field.get(map);
    }

    private static <T> T first(List<Object> overlays, Class<T> type) {
        for (Object o : overlays) if (type.isInstance(o)) return type.cast(o);
        // Fails the test when no overlay of the requested type was added.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int count(List<Object> overlays, Class<?> type) {
        int n = 0;
        for (Object o : overlays) if (type.isInstance(o)) n++;
        return n;
    }
}
