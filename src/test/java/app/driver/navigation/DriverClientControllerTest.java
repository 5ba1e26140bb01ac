/*
 * Drives DriverNaviClient end to end against a local LogisticsServer whose url goes in the
 * hosts.logistics property. The car's fix comes from the two RunLocation properties that moveTo
 * sets. Time moves only when a test calls advance; waitFor and settle give background threads and
 * the server real time while the clock stands. Clients made through start are recorded, so
 * tearDown can pause them before AMapNavi is destroyed and the server stopped.
 */
package app.driver.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.logistics.DriverNaviView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.logistics.track.TrackQueryRequest;
import app.logistics.upload.TransportInfo;
import app.logistics.upload.TransportInfoParcel;
import app.navi.DriverNaviClient;
import app.route.CarParams;
import app.route.MapPoint;
import app.route.RouteOverlayOptions2;
import app.route.RoutePlan;
import backend.LogisticsServer;
import logistics.track2.TrackRecord;
import stub.device.RunLocation;

/** The logistics driver layer: order save, route calculate/restore, track uploads and the navigation it drives. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.driver.navigation", "app.navi", "app.route", "app.logistics.upload"}) // their clock reads follow the test's clock
public class DriverClientControllerTest {
    // Coordinates reach the server as "longitude,latitude", so A is sent as
    // "104.429788,30.230243".
    private static final LatLng A = new LatLng(30.230243, 104.429788);
    private static final LatLng B = new LatLng(30.239243, 104.429788); // 1 km north

    private final Context context = RuntimeEnvironment.getApplication();
    private final LogisticsServer server = new LogisticsServer();
    // Every client a test starts, kept so tearDown can pause each one still listed.
    private final List<DriverNaviClient> clients = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server.start();
        System.setProperty("hosts.logistics", server.url());
        // Each test's first fix is the route's start.
        moveTo(A);
    }

    @After
    public void tearDown() {
        // Clients are paused before AMapNavi is destroyed, and the properties are cleared so none
        // carries into the next test.
        for (DriverNaviClient client : clients) client.pauseNavigation();
        AMapNavi.destroy();
        server.stop();
        System.clearProperty("hosts.logistics");
        System.clearProperty(RunLocation.LAT_PROPERTY);
        System.clearProperty(RunLocation.LNG_PROPERTY);
    }

    @Test
    public void orderIsSavedRouteCalculatedThenRestoredFromTheUploadedPath() throws Exception {
        Listener first = new Listener();
        start("T100", null, first);
        // Calc type 0 is the first calculation; the order save and the calculation finish outside
        // the main looper, so both are awaited in real time.
        waitFor(() -> first.calcTypes.contains(0) && server.order("T100") != null);
        JsonObject order = server.order("T100");
        assertEquals("104.429788,30.230243", order.get("startPoint").getAsString());
        assertEquals("104.429788,30.239243", order.get("endPoint").getAsString());
        // the drawn path goes up with the first track upload and becomes the order's stored route
        advance(300);
        waitFor(() -> server.route("T100") != null);
        JsonObject upload = withPoints(server.uploads("T100"));
        assertEquals(3, upload.get("orderStatus").getAsInt());
        // The path upload lists the route's points as "lng,lat" pairs joined by ";", here just A
        // then B, with order status 3.
        assertEquals("104.429788,30.230243;104.429788,30.239243", upload.get("points").getAsString());
        assertTrue(upload.get("userInfos").getAsString().contains("\"start\":{\"pos\":\"104.429788,30.230243\""));
        // The first client is taken out and paused, so only the second one works on T100.
        clients.remove(0).pauseNavigation();

        Listener second = new Listener();
        start("T100", null, second);
        waitFor(() -> !second.calcTypes.isEmpty());
        assertEquals(200, (int) second.calcTypes.get(0)); // pushed from the stored route, not calculated
    }

    @Test
    public void tracksGoUpEveryTenSecondsAndRepeatedFailuresBackOff() throws Exception {
        Listener listener = new Listener();
        DriverClientController controller = (DriverClientController) start("T200", null, listener).navigator;
        waitFor(() -> listener.calcTypes.contains(0));
        advance(300);
        waitFor(() -> server.route("T200") != null);
        // Upload times are measured from this path upload, the moment of the redraw.
        long drawn = timestamp(withPoints(server.uploads("T200")));
        int s = 0;
        while (s < 100) {
            s++;
            // Each step moves 0.00004 degrees north, about 4.4 m, in one second, so 100 steps
            // cover about 445 m in 100 s.
            moveTo(new LatLng(A.latitude + s * 0.00004, A.longitude));
            advance(1000);
            settle();
        }
        List<JsonObject> uploads = server.uploads("T200");
        long previous = -1;
        int tenSecondGaps = 0;
        for (JsonObject upload : uploads) {
            long t = timestamp(upload) - drawn;
            // Uploads between 59 and 61 s after the redraw meet neither check, but still become
            // the previous upload for the next gap.
            if (t > 61_000) {
                // The longs widen to doubles, so with a delta of 1500 the gap must lie between 10
                // and 13 s.
                assertEquals("upload at " + t, 11_500, t - previous, 1500); // every 10 s (at the next fix) once the redraw is a minute old
                tenSecondGaps++;
            } else if (previous >= 0 && t < 59_000) {
                // Here the gap must lie between 3 and 6 s.
                assertEquals("upload at " + t, 4500, t - previous, 1500); // every 3 s (at a later fix) right after a redraw
            }
            previous = t;
        }
        // About 40 s remain after the 61 s mark, room for at least three such gaps.
        assertTrue(tenSecondGaps >= 3);
        // drive on to the next upload, then stand still: a standing car sends no fixes' uploads
        int before = server.uploads("T200").size();
        while (server.uploads("T200").size() == before) {
            s++;
            moveTo(new LatLng(A.latitude + s * 0.00004, A.longitude));
            advance(1000);
            settle();
        }

        // host gone: each recalculation's path upload fails; the tenth in a row backs off to 60 s
        server.stop();
        // i % 10 is the count expected after each failure: 1 to 9, then 0 after the tenth, when
        // the interval also becomes 60 s.
        for (int i = 1; i <= 10; i++) {
            int failures = i % 10;
            // Cleared first, so calcCount only sees the recalculation that selectRoute(3) starts.
            listener.calcTypes.clear();
            controller.selectRoute(3);
            waitFor(() -> listener.calcCount() > 0);
            // Moves the clock far enough for the failing path upload to be made.
            advance(250);
            waitFor(() -> controller.getState().consecutiveFailures == failures);
        }
        waitFor(() -> listener.errors.contains("1003 网络问题请求失败"));
        assertEquals(60_000, controller.getState().uploadIntervalMs);
    }

    @Test
    public void naviViewShowsTheRouteAndTheCarUntilArrival() throws Exception {
        DriverNaviView view = new DriverNaviView(context, null);
        Listener listener = new Listener();
        DriverNaviClient client = start("T300", view, listener);
        DriverClientController controller = (DriverClientController) client.navigator;
        waitFor(() -> listener.calcTypes.contains(0));
        advance(300);
        waitFor(() -> client.getCarMarker() != null);
        // overlayManager is read directly to check that the start and end markers sit on A and B.
        assertEquals(A, controller.overlayManager.getStartMarker().getPosition());
        assertEquals(B, controller.overlayManager.getEndMarker().getPosition());

        // A step of 0.000225 degrees is 0.000225 × 111195 m ≈ 25 m; after 40 steps the fix is
        // exactly B, 0.009 degrees north.
        for (int s = 1; s <= 40 && !listener.arrived; s++) {
            moveTo(new LatLng(A.latitude + s * 0.000225, A.longitude)); // 25 m a second
            advance(1000);
            settle();
        }
        assertTrue(listener.arrived);
        // lastDistance starts at Float.MAX_VALUE, so this fails if no progress was ever reported.
        assertTrue(listener.lastDistance < 50);
        advance(10_000); // the car marker finishes its move
        Marker car = client.getCarMarker();
        assertTrue(AMapUtils.calculateLineDistance(car.getPosition(), B) < 120);
    }

    @Test
    public void theVehiclePositionGoesUpWhileTheOrderRuns() throws Exception {
        // Built by hand so routeInfo can carry vehicle V400; start passes a plan without it.
        RoutePlan plan = new RoutePlan(0, "T400", A, B, null);
        plan.routeInfo = new CarParams();
        plan.routeInfo.vehicleId = "V400";
        plan.routeInfo.vehicleType = "1";
        DriverNaviClient client = new DriverNaviClient(context, null, new RouteOverlayOptions2());
        clients.add(client);
        client.setRoute(plan);
        client.setDisplayMode(3);
        advance(6000); // fixes go up at most every 5 s, counted here from the test clock's start
        waitFor(() -> server.vehicle("V400") != null);
        // The location is A, the fix setUp gave, in "lng,lat" form.
        assertEquals("104.429788,30.230243", server.vehicle("V400").get("location").getAsString());
    }

    @Test
    public void aCancelledTouchLetsTheCameraFollowTheRouteAgain() throws Exception {
        DriverNaviView view = new DriverNaviView(context, null);
        Listener listener = new Listener();
        DriverNaviClient client = start("T400", view, listener);
        waitFor(() -> listener.calcTypes.contains(0));
        advance(300);
        waitFor(() -> client.getCarMarker() != null);
        long t = SystemClock.uptimeMillis();
        // A down then a cancel on the same point leaves no finger down, so the overlay may move
        // the camera again.
        view.naviView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.naviView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // The target (31, 105) lies about 100 km from A, far outside the 2 km the check allows.
        view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 105), 10f)); // the gesture panned away
        advance(10_000); // the overlay frames the route every 10 s unless a finger is down
        // Framing the 1 km route from A to B puts the target well within 2 km of A.
        waitFor(() -> AMapUtils.calculateLineDistance(view.getMap().getCameraPosition().target, A) < 2000);
    }

    @Test
    public void aTrackQueryKeepsTheDistanceAndDurationItCarries() throws Exception {
        // The record takes distance and duration straight from the response's data object.
        TrackRecord record = TrackQueryRequest.parseTrackResponse("{\"errcode\":10000,\"errmsg\":\"OK\",\"data\":{\"distance\":1234,\"duration\":56}}").record;
        assertEquals(1234, record.distance);
        assertEquals(56, record.duration);
    }

    @Test
    public void aTrackUploadAsBuiltGoesThroughAParcel() {
        TransportInfo info = new TransportInfo(); // as uploadTrack builds it: no timestamp
        info.transportId = "T500";
        Parcel parcel = Parcel.obtain();
        new TransportInfoParcel(info).writeToParcel(parcel, 0);
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0);
        assertEquals("T500", TransportInfoParcel.CREATOR.createFromParcel(parcel).getTransportInfo().transportId);
        parcel.recycle();
    }

    // ---- helpers ----

    private DriverNaviClient start(String orderId, DriverNaviView view, Listener listener) throws Exception {
        // Recorded for tearDown before anything else can fail; display mode 3 is used by each test
        // here.
        DriverNaviClient client = new DriverNaviClient(context, view, new RouteOverlayOptions2());
        clients.add(client);
        client.setRoute(new RoutePlan(0, orderId, A, B, null));
        client.setNaviListener(listener);
        client.setDisplayMode(3);
        return client;
    }

    private static JsonObject withPoints(List<JsonObject> uploads) {
        // The first upload carrying points is the path upload; if there is none, an AssertionError
        // is thrown.
        for (JsonObject upload : uploads) if (upload.has("points")) return upload;
        throw new AssertionError("no path upload");
    }

    private static long timestamp(JsonObject upload) {
        return upload.get("timestamp").getAsLong();
    }

    private static void moveTo(LatLng p) {
        System.setProperty(RunLocation.LAT_PROPERTY, String.valueOf(p.latitude));
        System.setProperty(RunLocation.LNG_PROPERTY, String.valueOf(p.longitude));
    }

    /** Moves the clock on in steps of 50 ms, running the main thread's due work. */
    private static void advance(long ms) {
        // The step count rounds up: advance(300) is 6 steps, and advance(1010) would be 21 steps,
        // 1050 ms.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the background threads and the host answer what the clock step started. */
    private static void settle() throws InterruptedException {
        // Three rounds of a 15 ms real sleep and an idle, about 45 ms, without moving the clock.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits (real time, clock standing) for the background threads and the hosts to get there. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Five seconds of real time before the wait fails.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            // idle runs only work already due, so the clock stays where it was.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static final class Listener implements DriverNaviClient.DriverNaviListener {
        /**
         * Written by listener callbacks and read by waitFor polls, hence the thread-safe lists and
         * volatile fields.
         */
        final List<Integer> calcTypes = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        volatile boolean arrived;
        volatile float lastDistance = Float.MAX_VALUE;

        int calcCount() {
            return calcTypes.size();
        }

        @Override public void onArriveDestination() { arrived = true; }
        @Override public void onProgress(float remain, long time) { lastDistance = remain; }
        @Override public void onRouteChanged(MapPoint next) { }
        @Override public void onCalculateRouteSuccess(AMapCalcRouteResult r) { calcTypes.add(r.getCalcRouteType()); }
        @Override public void onCalculateRouteFailure(AMapCalcRouteResult r) { }
        @Override public void onError(int code, String message) { errors.add(code + " " + message); }
    }
}
