/*
 * Drives the drop-off code screen against a signed-in rig, building a fresh activity in setUp and
 * destroying it before the rig stops in tearDown. Input goes through the code view's inner edit
 * text. Results are read from the address label, the map camera, the navigation singleton, toasts
 * and the next started intent. Checks that depend on a server reply go through await, while checks
 * on purely local reactions run straight after the click.
 */
package com.android.pairtaxi.driver.ui.prileza;

import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.await;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.SignedInRig;
import com.android.pairtaxi.driver.ui.prileza.activity.PrileZaActivity;
import com.android.pairtaxi.driver.ui.prileza.activity.QrCodeScanActivity;
import com.tuo.customview.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drop-off code: the typed code's place, the route to it from the position, navigation and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class PrileZaTest {

    /**
     * One signed-in session per test instance; it is started in setUp before the activity is
     * built.
     */
    private final SignedInRig rig = new SignedInRig("13800000001");
    private ActivityController<PrileZaActivity> controller;
    private PrileZaActivity activity;

    @Before
    public void setUp() throws Exception {
        rig.start();
        controller = Robolectric.buildActivity(PrileZaActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        rig.stop();
    }

    private String address() {
        return ((TextView) activity.findViewById(R.id.tv_address)).getText().toString();
    }

    /**
     * Sets the text of the code view's own edit text, which is how a code reaches the screen in
     * these tests; no key events are sent.
     */
    private void type(String code) {
        ((VerificationCodeView) activity.findViewById(R.id.vcv_prileza)).editText.setText(code);
    }

    @Test
    public void aTypedCodeShowsThePlaceAndTheRouteAndNavigatesThere() {
        // Before any code is set, the label shows the not-set text and the navigate button only
        // raises a toast asking for a code.
        assertEquals("未设置目的地", address());
        click(activity.findViewById(R.id.ll_navigate_to_destination));
        assertEquals("请先输入下车码或扫码设置目的地", ShadowToast.getTextOfLatestToast());

        type("A7K2M9Q4");
        await(() -> address().equals("成都东站西广场"));
        // the route runs from the position (30.2302, 104.4298) to the place (30.6291, 104.1389): the map frames it
        LatLng target = ((MapView) activity.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        // Midpoint worked out: (30.230243 + 30.629134) / 2 ≈ 30.4297 and (104.429788 + 104.138912)
        // / 2 ≈ 104.2843. The 0.01 tolerance accepts a camera centred on the route but not on
        // either end of it.
        assertEquals((30.230243 + 30.629134) / 2, target.latitude, 0.01);
        assertEquals((104.429788 + 104.138912) / 2, target.longitude, 0.01);

        click(activity.findViewById(R.id.ll_navigate_to_destination));
        // The navigator is a process-wide instance taken from the application, and its path
        // appears only after the click is handled. That is why the test waits before reading the
        // end point, which must match the place to six decimals.
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        await(() -> navi.getNaviPath() != null);
        NaviLatLng end = navi.getNaviPath().getEndPoint();
        assertEquals(30.629134, end.getLatitude(), 1e-6);
        assertEquals(104.138912, end.getLongitude(), 1e-6);
    }

    @Test
    public void anUnknownCodeShowsTheServersMessage() {
        type("ZZZZZZZZ");
        await(() -> "下车码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The label keeps its not-set text, so a refused code leaves no destination behind.
        assertEquals("未设置目的地", address());
    }

    @Test
    public void scanOpensTheScannerForItsResult() {
        click(activity.findViewById(R.id.ll_scan_to_navigate));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeScanActivity.class.getName(), intent.getComponent().getClassName());
        // getIntExtra is given a default of 0, so a 1 here can only come from the extra the screen
        // put on the intent.
        assertEquals(1, intent.getIntExtra("fromType", 0));
    }
}
