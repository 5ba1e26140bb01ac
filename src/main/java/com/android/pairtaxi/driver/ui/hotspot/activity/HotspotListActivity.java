/*
 * Shows transport hubs near a coordinate passed in at launch, fetched from HubMoreApi and sorted
 * by one of four criteria chosen on a tab bar. initView reads the coordinate and wires the views,
 * then initData loads the list, restores the last sort saved under the HUB_SORT preference and
 * selects the matching tab after a one-second delay. Each tab selection re-sorts the shared hubs
 * field, saves the choice and posts a click event tagged with currentTag. A title-bar action
 * screenshots the list area for sharing and frees that bitmap when the share popup closes.
 */
package com.android.pairtaxi.driver.ui.hotspot.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.common.driver.core.action.PageView;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.hotspot.adapter.HotspotListAdapter;
import app.hotspot.util.HubStatusHelper;
import app.util3.DensityUtil;
import app.util3.ShareHelper;
import app.util3.VerticalSpaceDecoration;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.driver.core.common.util.stats.StatisticsReporter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.HubClickApi;
import com.android.httplib.http.request.common.HubMoreApi;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.xpop.SortDescriptionXpop;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.android.pairtaxi.driver.widget.StatusLayout;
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

import okhttp3.Call;

/**
 * 热点地区页
 */
@PageAnnotation
public class HotspotListActivity extends BaseActivity implements OnRefreshLoadMoreListener, PageView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LatLng location;
    private double lat;
    private double lng;
    private LinearLayout sortLayout;
    private StatusLayout statusLayout;
    private LinearLayout shareLayout;
    private Bitmap shareBitmap;
    /**
     * Starts empty so the adapter has a list before the first load; initData replaces this
     * reference with the response list, and the tab listener always sorts whatever list is current
     * here.
     */
    private List<PoiTransportHubBean> hubs = new ArrayList<>();
    private HotspotListAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Event type sent by sendHubClick; it defaults to the tag for the capacity tab and is updated
     * on every tab selection before the request is built.
     */
    private String currentTag = "HUB_REC";
    /**
     * Preference value read at load time, one of CAPACITY, DISTANCE, TRIP or YIELD, which decides
     * the initial sort and tab.
     */
    private String sortType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotspotlist;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @SingleClick
    @Override
    public void onRightClick(TitleBar titleBar) {
        // The capture is kept in a field so ShareDismissCallback can recycle it once the popup is
        // dismissed; until then the popup may still draw it.
        shareBitmap = ShareHelper.getInstance().captureView(shareLayout);
        new XPopup.Builder(HotspotListActivity.this)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new ShareDismissCallback(this))
                .asCustom(new ShareTypeXpop(HotspotListActivity.this, "【热点区域】", "HUB_LIST", "SHARE_WX_HUB_LIST", shareBitmap))
                .show();
    }

    @Override
    public void initView() {
        StatisticsReporter.report(this, "S_THUB_LIST_NEW");
        lat = getDouble("lat");
        lng = getDouble("lng");
        // The coordinate is fixed for the life of the page, and the adapter and both requests use
        // it.
        location = new LatLng(lat, lng);
        sortLayout = findViewById(R.id.ll_sortQA);
        statusLayout = findViewById(R.id.hl_status_hint);
        shareLayout = findViewById(R.id.ll_shareView);
        tabLayout = findViewById(R.id.tl_hotspotlist_tab);
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.mRecyclerView);
        // Converts a 14dp gap between rows into pixels for the current screen density.
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dp2px(getContext(), 14.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Paging is disabled: the request returns the whole list, so only pull-to-refresh is used.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new HotspotListAdapter(hubs, location);
        recyclerView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to stored sort values as 0 CAPACITY, 1 DISTANCE, 2 TRIP, 3
                // YIELD; this mapping must match the switch in initData, or a restored sort would
                // select the wrong tab.
                switch (tab.getPosition()) {
                    case 0:
                        adapter.setList(HubStatusHelper.sortByCapacityStatusType(hubs));
                        PreferenceHelper.getInstance(HotspotListActivity.this).putString("HUB_SORT", "CAPACITY");
                        currentTag = "HUB_REC";
                        break;
                    case 1:
                        adapter.setList(HubStatusHelper.sortByDistance(hubs));
                        PreferenceHelper.getInstance(HotspotListActivity.this).putString("HUB_SORT", "DISTANCE");
                        currentTag = "HUB_DIST";
                        break;
                    case 2:
                        adapter.setList(HubStatusHelper.sortByTripCount(hubs));
                        PreferenceHelper.getInstance(HotspotListActivity.this).putString("HUB_SORT", "TRIP");
                        currentTag = "HUB_TRIP_CT";
                        break;
                    case 3:
                        adapter.setList(HubStatusHelper.sortByEarnRate(hubs));
                        PreferenceHelper.getInstance(HotspotListActivity.this).putString("HUB_SORT", "YIELD");
                        currentTag = "HUB_EARN";
                        break;
                }
                sendHubClick();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        setOnClickListener(sortLayout);
    }

    /**
     * Fire-and-forget tracking post; all three callbacks are empty, so a failure has no visible
     * effect on the page.
     */
    private void sendHubClick() {
        EasyHttp.post(this).api(new HubClickApi()
                .setEventType(currentTag)
                .setLat(lat)
                .setLng(lng)).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> result) {

            }

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onStart(Call call) {

            }
        });
    }

    @Override
    public void initData() {
        // Read before the request so the delayed sort uses the saved choice, falling back to
        // CAPACITY when nothing is stored.
        sortType = PreferenceHelper.getInstance(this).getString("HUB_SORT", "CAPACITY");
        EasyHttp.get(this).api(new HubMoreApi()
                .setLat(lat)
                .setLng(lng)).request(new HttpCallback<HttpData<List<PoiTransportHubBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<PoiTransportHubBean>> data) {
                hubs = data.getData();
                // Statuses are applied to every hub before sorting, since the capacity sort orders
                // by those statuses.
                HubStatusHelper.applyHubStatusAll(hubs);
                // After one second the list is sorted and the matching tab selected; if that tab
                // was not already selected, the tab listener also fires, re-sorting, re-saving the
                // preference and posting a click event.
                HotspotListActivity.this.postDelayed(() -> {
                    // A stored value outside the four cases leaves the adapter list unchanged, but
                    // the refresh indicator is still finished below.
                    switch (sortType) {
                        case "DISTANCE":
                            adapter.setList(HubStatusHelper.sortByDistance(hubs));
                            // getTabAt returns null when the layout has fewer tabs than the index,
                            // so requireNonNull throws rather than silently skipping the
                            // selection.
                            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                            break;
                        case "CAPACITY":
                            adapter.setList(HubStatusHelper.sortByCapacityStatusType(hubs));
                            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
                            break;
                        case "TRIP":
                            adapter.setList(HubStatusHelper.sortByTripCount(hubs));
                            Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                            break;
                        case "YIELD":
                            adapter.setList(HubStatusHelper.sortByEarnRate(hubs));
                            Objects.requireNonNull(tabLayout.getTabAt(3)).select();
                            break;
                    }

                    refreshLayout.finishRefresh();
                }, 1000L);
                // Runs at once, before the delayed sort, so the content view shows the old or
                // empty list for up to a second.
                HotspotListActivity.this.showComplete();
            }

            @Override
            public void onFail(Exception e) {
                refreshLayout.finishRefresh();
                // The error view's retry runs the whole load again, including re-reading the saved
                // sort.
                HotspotListActivity.this.showError(id -> initData());
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == sortLayout) {
            // Re-read here because tab selections may have changed the preference since initData
            // ran, and the popup should describe the current sort.
            sortType = PreferenceHelper.getInstance(this).getString("HUB_SORT", "CAPACITY");
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .asCustom(new SortDescriptionXpop(getContext(), sortType))
                    .show();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the full load; the indicator is finished in the delayed task on
        // success or right away on failure.
        initData();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "JUMP_TO_ORDERHEATACTIVITY":
                // This page closes when that message is posted on the event bus.
                finish();
                break;
        }
    }

    // 分享弹窗关闭后回收截图
    private class ShareDismissCallback extends SimpleCallback {
        /**
         * Holds the activity explicitly so the dismiss handler can read and clear its shareBitmap.
         */
        private final HotspotListActivity activity;

        public ShareDismissCallback(HotspotListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(BasePopupView basePopupView) {
            super.onDismiss(basePopupView);
            // The null check and reset keep a second dismiss from recycling the same bitmap twice,
            // and a later share captures a fresh one.
            if (activity.shareBitmap != null) {
                activity.shareBitmap.recycle();
                activity.shareBitmap = null;
            }
        }
    }
}
