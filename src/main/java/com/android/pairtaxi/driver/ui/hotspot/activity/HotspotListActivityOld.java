/*
 * Shows transport hubs near a latitude and longitude passed in as extras, sorted by one of three
 * tabs whose choice is kept in preferences. initView reads the location, wires the list, adapter
 * and tab listener. initData, which pull-to-refresh reruns, reads the saved sort key and fetches
 * hubs. It then applies hub status and, after one second, sorts the list and selects the matching
 * tab. The title bar's right button captures the share area as a bitmap for a share popup, and an
 * event bus message closes the page.
 */
package com.android.pairtaxi.driver.ui.hotspot.activity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.hotspot.adapter.HotspotListAdapterOld;
import app.hotspot.util.HubStatusHelper;
import app.util3.DensityUtil;
import app.util3.ShareHelper;
import app.util3.VerticalSpaceDecoration;
import app.driver.core.common.util.stats.StatisticsReporter;
import app.driver.common.core.util.preference.PreferenceHelper;
import common.event.MessageEvent;
import common.event.PageAnnotation;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.HubMoreApi;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
@PageAnnotation
public class HotspotListActivityOld extends BaseActivity implements OnRefreshLoadMoreListener {
    /**
     * Exists only while the share popup is open; it is recycled and set to null when the popup is
     * dismissed.
     */
    public Bitmap shareBitmap;
    public double latitude;
    public double longitude;
    public LatLng location;
    /**
     * Starts empty and is replaced by each successful response; the tab handlers always sort
     * whichever list is current.
     */
    public List<PoiTransportHubBean> hubs = new ArrayList<>();
    public HotspotListAdapterOld adapter;
    /**
     * Expected to be CAPACITY, DISTANCE or TRIP. Any other value matches no case in applySortTab,
     * so the adapter is left unchanged and only the refresh indicator is closed.
     */
    public String sortType;
    public LinearLayout shareView;
    public TabLayout tabLayout;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotspotlist_old;
    }

    @Override
    public void initView() {
        StatisticsReporter.report(this,"S_THUB_LIST");
        latitude = getDouble("lat");
        longitude = getDouble("lng");
        // Fixed for the life of the page and handed to the adapter once, at construction.
        location = new LatLng(latitude, longitude);
        shareView = findViewById(R.id.ll_shareView);
        tabLayout = findViewById(R.id.tl_checkpoint_tab);
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dp2px(getContext(), 13.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Load-more is turned off, so only onRefresh is ever triggered and the empty onLoadMore
        // never runs.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter starts with the empty list; later data reaches it only through setList.
        adapter = new HotspotListAdapterOld(hubs, location);
        recyclerView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override//Tab 选择监听。
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to capacity, distance and trip, matching the order in
                // applySortTab; keep both switches in sync. The saved key lets the next load
                // restore the same tab.
                switch (tab.getPosition()) {
                    case 0:
                        adapter.setList(HubStatusHelper.sortByCapacityStatusType(hubs));
                        PreferenceHelper.getInstance(HotspotListActivityOld.this).putString("HUB_SORT", "CAPACITY");
                        break;
                    case 1:
                        adapter.setList(HubStatusHelper.sortByDistance(hubs));
                        PreferenceHelper.getInstance(HotspotListActivityOld.this).putString("HUB_SORT", "DISTANCE");
                        break;
                    case 2:
                        adapter.setList(HubStatusHelper.sortByTripCount(hubs));
                        PreferenceHelper.getInstance(HotspotListActivityOld.this).putString("HUB_SORT", "TRIP");
                        break;
                    default:
                        break;
                }
            }

            @Override//Tab 未被选择的监听。
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override//Tab 重新选择的监听。
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData() {
        // Falls back to CAPACITY when nothing has been saved yet.
        sortType = PreferenceHelper.getInstance(HotspotListActivityOld.this).getString("HUB_SORT", "CAPACITY");//默认按 CAPACITY tab 排序
        EasyHttp.get(this).api(new HubMoreApi().setLat(latitude).setLng(longitude))
                .request(new HttpCallback<HttpData<List<PoiTransportHubBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PoiTransportHubBean>> data) {
                        // This replaces the list the adapter was built with, so the adapter only
                        // sees the new data through the setList calls below.
                        hubs = data.getData();
                        // Runs on the whole new list before the delayed sort, so any tab sort
                        // works on hubs with their status already applied.
                        HubStatusHelper.applyHubStatusAll(hubs);
                        // Waits 1000 ms before sorting. The refresh indicator stays visible until
                        // applySortTab finishes it.
                        HotspotListActivityOld.this.postDelayed(this::applySortTab, 1000);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure only the indicator is closed; the previous hubs stay on
                        // screen.
                        refreshLayout.finishRefresh();
                    }

                    // If the tab was not already selected, select() also fires onTabSelected,
                    // which sorts again and rewrites the same preference. If it was already
                    // selected, only the empty onTabReselected runs, so the setList call here is
                    // what actually refreshes the list.
                    private void applySortTab() {//应用按 排序显示
                        switch (sortType) {
                            case "CAPACITY":
                                adapter.setList(HubStatusHelper.sortByCapacityStatusType(hubs));
                                Objects.requireNonNull(tabLayout.getTabAt(0)).select();
                                break;
                            case "DISTANCE":
                                adapter.setList(HubStatusHelper.sortByDistance(hubs));
                                Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                                break;
                            case "TRIP":
                                adapter.setList(HubStatusHelper.sortByTripCount(hubs));
                                Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                                break;
                        }
                        // Reached for every sort key, so the success path always closes the
                        // refresh indicator.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only this message closes the page; every other message is ignored.
        switch (event.getMessage()) {
            case "JUMP_TO_ORDERHEATACTIVITY":
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // A refresh repeats the full fetch and re-reads the saved sort key, rather than reusing
        // the current tab.
        initData();
    }

    @SingleClick
    @Override
    public void onRightClick(TitleBar titleBar) {
        // Captured before the popup is built, because the popup receives this bitmap in its
        // constructor.
        shareBitmap = ShareHelper.getInstance().captureView(shareView);
        new XPopup.Builder(this).isDestroyOnDismiss(true).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                // Guards against a second dismiss after the field has already been cleared.
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                    shareBitmap = null;
                }
            }
        }).asCustom(new ShareTypeXpop(this, "【热点区域】", "HUB_LIST", "SHARE_WX_HUB_LIST", shareBitmap)).show();
    }
}
