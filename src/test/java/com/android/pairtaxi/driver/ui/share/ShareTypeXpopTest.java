/*
 * Opens the share popup for a transport hub with two boarding areas inside a running activity and
 * waits until its share card has been laid out. It then checks the texts of the two-area layout.
 * It also checks that tapping the WeChat and Moments buttons shares one captured image to both
 * platforms, in tap order, with one analytics event per tap. setUp empties the recorded-share list
 * and the recorded-event list, which are static, so the size and order assertions see only this
 * test's taps.
 */
package com.android.pairtaxi.driver.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.setting.activity.CustomerServiceActivity;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
public class ShareTypeXpopTest {

    @Before
    public void setUp() {
        // Both lists are static and read by the assertions; without clearing, shares or events
        // from an earlier test would break the exact size 2 and the exact event list.
        ShareSDK.SHARED.clear();
        JAnalyticsInterface.EVENTS.clear();
    }

    @Test
    public void hubCardIsDrawnCapturedOnceAndSharedToWechatAndMoments() {
        CustomerServiceActivity host = Robolectric.buildActivity(CustomerServiceActivity.class).setup().visible().get();
        // The first board has zero vehicles and passengers, 520 trips and 8 queueing minutes; the
        // second has 12 vehicles, 30 passengers and queueing minutes of -1. The asserts below
        // expect "--" for area 1's vehicles and area 2's wait time, 520 under the demand label and
        // 30 under the queue label.
        PoiTransportHubBean hub = new Gson().fromJson("{\"transportName\":\"成都东站\",\"boardList\":["
                + "{\"boardName\":\"西广场\",\"vehicleCount\":0,\"passenCount\":0,\"tripCount\":520,\"queueingMinutes\":8},"
                + "{\"boardName\":\"东广场\",\"vehicleCount\":12,\"passenCount\":30,\"tripCount\":90,\"queueingMinutes\":-1}]}",
                PoiTransportHubBean.class);
        hub.setHubColor(R.color.color_ff4d63);
        ShareTypeXpop popup = new ShareTypeXpop(host, "【热点区域】", "HUB_DETAIL", "SHARE_WX_HUB_DETAIL", hub);
        new XPopup.Builder(host).asCustom(popup).show();
        // Waits until the popup has created its share view and measured it to a non-zero width;
        // the texts and the image capture checked below depend on that layout.
        SignedIn.await(() -> popup.shareView != null && popup.shareView.getWidth() > 0);

        // Two boards choose the multi-area layout, and the single-area layout stays hidden.
        assertEquals(View.VISIBLE, popup.multiInfoLayout.getVisibility());
        assertEquals(View.GONE, popup.singleInfoLayout.getVisibility());
        assertEquals("--", text(popup.multiVehicle1View));
        assertEquals("520", text(popup.multiDemand1View));
        assertEquals(host.getString(R.string.hotspotdetail_item_demand), text(popup.multiDemandDesc1View));
        assertEquals("30", text(popup.multiDemand2View));
        assertEquals(host.getString(R.string.hotspotdetail_item_queuenumber), text(popup.multiDemandDesc2View));
        assertEquals("--", text(popup.multiWaitTime2View));

        SignedIn.nextClick();
        popup.shareWechatView.performClick();
        SignedIn.nextClick();
        popup.shareMomentsView.performClick();

        List<Platform> shared = ShareSDK.SHARED;
        assertEquals(2, shared.size());
        assertEquals("Wechat", shared.get(0).name);
        assertEquals("WechatMoments", shared.get(1).name);
        assertEquals(Platform.SHARE_IMAGE, shared.get(0).sharedParams.shareType);
        assertNotNull(shared.get(0).sharedParams.imageData);
        // Same array instance for both platforms: the card image is captured once and reused for
        // the second tap, not captured again.
        assertSame(shared.get(0).sharedParams.imageData, shared.get(1).sharedParams.imageData);
        // Each event is the tag passed to the constructor plus "_F" for WeChat or "_FM" for
        // Moments, recorded in tap order.
        assertEquals(List.of("SHARE_WX_HUB_DETAIL_F", "SHARE_WX_HUB_DETAIL_FM"), JAnalyticsInterface.EVENTS);
        // The last toast is the WeChat-not-installed text, yet both shares were still recorded
        // above.
        assertEquals(host.getString(R.string.share_wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
