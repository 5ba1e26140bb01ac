/*
 * Drives the vehicle-switch popup end to end against a local backend. A signed-in driver's vehicle
 * list is fetched through EasyHttp and handed to the popup. A tap on the second plate is then
 * traced through the session store, the follow-up confirm popup and the driver-status change. The
 * test instance registers itself on the default EventBus, so messages posted during the flow are
 * collected in a list that is checked at the end.
 */
package com.android.pairtaxi.driver.ui.home;

import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.advance;
import static com.android.pairtaxi.driver.ui.home.HomeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.GetVehicleListApi;
import com.android.httplib.http.response.profilebean.VehicleListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.VehicleListXpopup;
import com.hjq.http.EasyHttp;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.UserSessionHelper;
import backend.BackendServer;
import common.event.MessageEvent;

/**
 * Switch vehicle: a plate of the list switches the bound vehicle on the server, stores it, asks
 * whether to go operating; confirming changes the status; closing that popup closes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListXpopupTest {

    /**
     * Holds the message of every MessageEvent posted while this test is registered, in arrival
     * order; only two of them are checked, after the confirm step.
     */
    private final List<String> events = new ArrayList<>();
    private BackendServer server;
    private HomeTestSupport.Host host;

    @Before
    public void setUp() {
        server = HomeTestSupport.startBackend();
        host = Robolectric.setupActivity(HomeTestSupport.Host.class);
        // The default bus outlives the test instance, so registering here and unregistering in
        // tearDown limits onEvent to this test's posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        HomeTestSupport.stopBackend(server);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void tappingAPlateSwitchesTheVehicleThenConfirmGoesOperating() {
        HomeTestSupport.signIn(server, host, "13800000001");
        // The empty braces create an anonymous subclass, so the full generic type is kept in its
        // superclass signature at runtime.
        HomeTestSupport.Answer<HttpData<List<VehicleListBean>>> list = new HomeTestSupport.Answer<HttpData<List<VehicleListBean>>>() { };
        EasyHttp.get(host).api(new GetVehicleListApi()).request(list);
        // The request completes asynchronously, so the answer is polled until its done flag is set
        // before its value is read.
        await(() -> list.done);

        // With false as the last argument, the test expects the add-license row to be hidden,
        // which is checked a few lines below.
        VehicleListXpopup popup = new VehicleListXpopup(host, list.value.getData(), false);
        // isDestroyOnDismiss(true) lets the list popup be torn down when it is dismissed; the
        // final assertion checks that it is detached.
        new XPopup.Builder(host).isDestroyOnDismiss(true).asCustom(popup).show();
        advance(0);
        RecyclerView rows = popup.findViewById(R.id.rv_vehicleList);
        // Row index 1 is the second vehicle in the backend's list; it is the plate that gets
        // switched to.
        TextView second = rows.getChildAt(1).findViewById(R.id.tv_license);
        assertEquals("川A·T1002", second.getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.ll_add_license).getVisibility());

        second.performClick();
        // Both conditions are awaited together because the stored plate and the attached confirm
        // popup can appear in either order.
        await(() -> "川A·T1002".equals(UserSessionHelper.getUser().getVehicleNo()) && confirm() != null);
        advance(0);
        // The popup is looked up again because the await above only returns a boolean, not the
        // view it found.
        ConfirmPopupView confirm = confirm();
        assertEquals("当前车辆已切换为川A·T1002，是否切换为运营状态？",
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());

        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming is expected to end with the driver status "AVL" stored in the session.
        await(() -> "AVL".equals(UserSessionHelper.getUser().getDriverStatus()));
        // The clock is moved a second so that delayed work can post the refresh and dismiss events
        // and close the list.
        advance(1000);
        assertTrue(events.contains("INDEX_TOP_REFRESH"));
        assertTrue(events.contains("DISMISS_XPOP"));
        // A detached list popup shows that closing the confirm popup also closed the list, as the
        // class comment describes.
        assertFalse(popup.isAttachedToWindow());
    }

    /**
     * Scans the direct children of the activity's content frame and returns the first
     * ConfirmPopupView, or null while none is attached; it relies on XPopup adding its popups
     * there.
     */
    private ConfirmPopupView confirm() {
        ViewGroup content = host.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ConfirmPopupView) {
                return (ConfirmPopupView) content.getChildAt(i);
            }
        }
        return null;
    }
}
