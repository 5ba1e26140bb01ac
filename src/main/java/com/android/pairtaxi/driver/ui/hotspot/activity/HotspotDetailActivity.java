/*
 * Shows a hotspot area's details. It reads a hub bean and a mode flag from the launch extras and
 * hosts one of two detail fragments in the container. Message events posted elsewhere set the page
 * title and supply the data used for sharing. The right title-bar action opens a share popup once
 * that data has arrived.
 */
package com.android.pairtaxi.driver.ui.hotspot.activity;

import android.os.Bundle;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.hotspot.detail.HotspotDetailFragment;
import app.hotspot.detail.HotspotDetailFragmentOld;
import common.event.MessageEvent;
import common.event.PageAnnotation;

import com.lxj.xpopup.XPopup;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述:热点区域详情
 */
@PageAnnotation
public class HotspotDetailActivity extends BaseActivity {
    public PoiTransportHubBean hubData;
    /**
     * Zero selects the current fragment. Any other value selects the old fragment and changes the
     * title bar.
     */
    public int oldMode;
    /**
     * Stays null until a HOTSPOTDETAIL_SHAREDATA event arrives.
     */
    public PoiTransportHubBean shareData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotspotdetail;
    }

    @Override
    public void initData() {

        hubData = (PoiTransportHubBean) getSerializable("mdata");
        oldMode = getInt("old", 0);
        // A missing "old" extra defaults to 0, so the current fragment is used.
        if (oldMode == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, HotspotDetailFragment.newInstance(hubData)).commit();
        } else {
            // Only the old mode clears the left icon and shows right-title text, which gives the
            // user a visible share action.
            setLeftIcon(null);
            setRightTitle(getString(R.string.hotspotlist_title_right));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, HotspotDetailFragmentOld.newInstance(hubData)).commit();
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SingleClick
    @Override
    public void onRightClick(TitleBar titleBar) {
        // Sharing is only possible once the share data has been delivered by an event
        if (shareData == null) return;
        // The popup is built fresh on each click and is destroyed when dismissed.
        new XPopup.Builder(HotspotDetailActivity.this).isDestroyOnDismiss(true).asCustom(new ShareTypeXpop(
                HotspotDetailActivity.this,
                "【热点区域—区域详情】",
                "HUB_DETAIL",
                "SHARE_WX_HUB_DETAIL",
                shareData)).show();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // Messages other than these two are ignored. Each payload is cast to the type its message
        // implies, so a mismatched payload throws ClassCastException.
        switch (messageEvent.getMessage()) {
            case "HOTSPOTDETAIL_TITLE":
                setTitle((String) messageEvent.getData());
                break;
            case "HOTSPOTDETAIL_SHAREDATA":
                shareData = (PoiTransportHubBean) messageEvent.getData();
                break;
        }
    }
}
