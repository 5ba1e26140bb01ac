/*
 * Exercises the QR scanner screen through its camera view. cameraOn and spotting report whether
 * the camera runs and is looking for codes. deliver hands the view a decoded text as a camera read
 * would and returns whether it was taken. Each test builds the scanner itself, in one case from
 * the drop-off screen's own start intent, so the launch source decides where the result goes. The
 * drop-off controller exists only in the tests that build it, hence the null check in tearDown.
 */
package com.android.pairtaxi.driver.ui.prileza;

import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.await;
import static com.android.pairtaxi.driver.ui.dravovex.SignedInRig.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.android.httplib.http.response.meterorderbean.DropOffBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.SignedInRig;
import com.android.pairtaxi.driver.ui.prileza.activity.PrileZaActivity;
import com.android.pairtaxi.driver.ui.prileza.activity.QrCodeScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** QR scan: a drop-off QR code read by the camera view opens its place, or hands it back to the drop-off screen. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    /**
     * Payload whose code resolves to the place asserted in the first two tests.
     */
    private static final String QR = "https://qr.example/trip/dropoff?code=H3P8W2ZD";

    private final SignedInRig rig = new SignedInRig("13800000001");
    private ActivityController<?> prileZa;
    private ActivityController<QrCodeScanActivity> scanner;

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() {
        // Every test assigns scanner, so it is destroyed without a check.
        scanner.destroy();
        if (prileZa != null) {
            prileZa.destroy();
        }
        rig.stop();
    }

    private ZXingView camera() {
        return scanner.get().findViewById(R.id.zxingview);
    }

    @Test
    public void aScannedCodeOpensTheDropOffScreenWithItsPlace() {
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        assertTrue(camera().cameraOn && camera().spotting);
        assertTrue(camera().deliver(QR));
        // The scanner finishes itself once the code is resolved, so waiting on isFinishing orders
        // the intent check after the asynchronous lookup.
        await(() -> scanner.get().isFinishing());
        Intent intent = shadowOf(scanner.get()).getNextStartedActivity();
        assertEquals(PrileZaActivity.class.getName(), intent.getComponent().getClassName());
        // The place travels as a serialized bean under the dropOffBean key. Building the drop-off
        // screen from this same intent shows that the screen displays the name it carries.
        DropOffBean dropOff = (DropOffBean) intent.getSerializableExtra("dropOffBean");
        assertEquals("龙泉驿区客运中心", dropOff.getDropOffLocName());

        prileZa = Robolectric.buildActivity(PrileZaActivity.class, intent).setup();
        assertEquals("龙泉驿区客运中心", ((TextView) prileZa.get().findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void fromTheDropOffScreenTheResultGoesBackToIt() {
        prileZa = Robolectric.buildActivity(PrileZaActivity.class).setup();
        click(prileZa.get().findViewById(R.id.ll_scan_to_navigate));
        // Built from the intent the drop-off screen started, so the scanner carries that screen's
        // fromType extra.
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class, shadowOf(prileZa.get()).getNextStartedActivity()).setup();
        camera().deliver(QR);
        await(() -> scanner.get().isFinishing());
        // Launched this way, the scanner starts nothing; the place instead shows up on the
        // drop-off screen that is already open.
        assertEquals(null, shadowOf(scanner.get()).getNextStartedActivity());
        assertEquals("龙泉驿区客运中心", ((TextView) prileZa.get().findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void withoutTheCameraPermissionTheCameraStaysOff() {
        // CAMERA is denied before the scanner is built. The screen then leaves the camera off, and
        // deliver returns false, so no code is taken.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        assertFalse(camera().cameraOn);
        assertFalse(camera().deliver(QR));
    }

    @Test
    public void theCameraStartsWithoutAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the all-files-access app op to ignored for this app's uid. The camera must still
        // start and spot, so scanning does not depend on that op.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        assertTrue(camera().cameraOn && camera().spotting);
    }

    @Test
    public void anUnknownCodeIsRefusedAndScanningGoesOn() {
        scanner = Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        // A text that is not a drop-off code: spotting drops to false at once, then comes back on
        // while the screen stays open, so scanning can go on.
        camera().deliver("https://example.org/other");
        assertFalse(camera().spotting);
        await(() -> camera().spotting);
        assertFalse(scanner.get().isFinishing());
    }
}
