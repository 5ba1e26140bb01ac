/*
 * Robolectric tests for DeviceCheckXpopup, fed with data fetched from the backend started by
 * HomeTestSupport. Each test signs in through the app's Apis, requests the device check for one
 * vehicle, waits on an Answer with await, and shows the popup over a plain Host activity.
 * advance() then moves the shadow clock in steps: at 0 ms the rows and title show checking, and
 * after another 1000 ms each row and the title show their result. The first test changes vehicle
 * and waits for that answer before it asks for the check.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.point.DeviceCheckApi;
import com.android.httplib.http.request.profile.ChangeVehicleApi;
import com.android.httplib.http.response.pointbean.DeviceCheckBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.DeviceCheckXpopup;
import com.hjq.http.EasyHttp;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** Device self-check: the popup's rows go from "checking" to ✓/✗ with the error lines; the title follows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckXpopupTest {

    private BackendServer server;
    private HomeTestSupport.Host host;

    @Before
    public void setUp() {
        // startBackend also clears the stored user, the settings instance and the single-click
        // state, so each test starts from the same empty state.
        server = HomeTestSupport.startBackend();
        host = Robolectric.setupActivity(HomeTestSupport.Host.class);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void rowsShowCheckingThenTheirResultAndTheTitleSaysFail() {
        HomeTestSupport.signIn(server, host, "13800000001");
        // Anonymous subclass so EasyHttp can read the generic answer type; done is set on both
        // success and failure.
        HomeTestSupport.Answer<HttpData<String>> change = new HomeTestSupport.Answer<HttpData<String>>() { };
        EasyHttp.post(host).api(new ChangeVehicleApi().setVehicleId(102)).request(change);
        await(() -> change.done);
        HomeTestSupport.Answer<HttpData<List<DeviceCheckBean>>> check = new HomeTestSupport.Answer<HttpData<List<DeviceCheckBean>>>() { };
        EasyHttp.get(host).api(new DeviceCheckApi().setVehicleNo("川A·T1002")).request(check);
        await(() -> check.done);

        // If the request failed, only error is set and value stays null, so getData() would throw
        // here.
        DeviceCheckXpopup popup = new DeviceCheckXpopup(host, check.value.getData());
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        // advance(0) runs the tasks posted by show() without moving the clock.
        advance(0);
        assertEquals("检测中…", popup.statusText.getText().toString());
        // Child 1 of the check list is the meter row, the one given an error in this data.
        View meter = popup.checkList.getChildAt(1);
        assertEquals("计价器", ((TextView) meter.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.VISIBLE, meter.findViewById(R.id.tv_gps_checking).getVisibility());

        advance(1000);
        assertEquals(View.VISIBLE, meter.findViewById(R.id.iv_gps_result).getVisibility());
        // Each error line ends in "\n", the last one included; row 0 shows no error line.
        assertEquals("计价器离线\n最近上报超过24小时\n", ((TextView) meter.findViewById(R.id.tv_gps_error)).getText().toString());
        assertEquals(View.GONE, popup.checkList.getChildAt(0).findViewById(R.id.tv_gps_error).getVisibility());
        assertEquals("设备异常", popup.statusText.getText().toString());

        // The clock runs two seconds before OK is tapped and one more afterwards, after which the
        // dismissed popup is detached from the window.
        advance(2000);
        popup.okButton.performClick();
        advance(1000);
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void afterTheResultTheRestartRowShows() {
        HomeTestSupport.signIn(server, host, "13800000001");
        HomeTestSupport.Answer<HttpData<List<DeviceCheckBean>>> check = new HomeTestSupport.Answer<HttpData<List<DeviceCheckBean>>>() { };
        EasyHttp.get(host).api(new DeviceCheckApi().setVehicleNo("川A·T1001")).request(check);
        await(() -> check.done);
        DeviceCheckXpopup popup = new DeviceCheckXpopup(host, check.value.getData());
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        advance(0);
        // The same two steps as above: show at 0 ms, results after 1000 ms, after which the
        // restart row's layout is visible.
        advance(1000);
        assertEquals("设备正常", popup.statusText.getText().toString());
        assertEquals(View.VISIBLE, popup.checkLayout.getVisibility());
    }
}
