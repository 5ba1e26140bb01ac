/*
 * Checks the drawer's QR code screen for a signed-in driver. The name and plate come from the
 * session set up by signIn. The QR image arrives later, so the test waits for a drawable rather
 * than reading it straight away.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.personal.activity.MyQrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The drawer's "my QR code" screen: the driver's name and plate, and the QR image from the address the backend gives. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = HomeTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheDriverAndLoadsTheQrCodeImage() {
        // The sign-in must come before the screen is built, because the name and plate are read
        // from the session when it is created.
        HomeTestSupport.signIn(server, Robolectric.setupActivity(HomeTestSupport.Host.class), "13800000001");

        MyQrCodeActivity activity = Robolectric.setupActivity(MyQrCodeActivity.class);
        assertEquals("王建国", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("川A·T1001", ((TextView) activity.findViewById(R.id.tv_vehicleNo)).getText().toString());
        ImageView qrCode = activity.findViewById(R.id.iv_qrcode);
        await(() -> qrCode.getDrawable() != null);
    }
}
