package com.android.pairtaxi.driver.ui.hotspot.activity;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.lib.aop.SingleClick;
import app.core.common.lib.base.BaseActivity;
import app.hotspot.adapter.HotspotListAdapterOld;
import app.hotspot.util.HubStatusHelper;
import app.util3.DensityUtil;
import app.util3.ShareHelper;
import app.util3.VerticalSpaceDecoration;
import app.core.common.lib.util.stats.StatisticsReporter;
import app.core.common.lib.util.storage.PreferenceHelper;
import app.core.event.bean.MessageEvent;

import b.o.a.a.b.d.h_2;

import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.HubMoreApi;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.share.xpop.ShareTypeXpop;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import g.b.a.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
public class HotspotListActivityOld extends BaseActivity implements h_2 {
    public Bitmap shareBitmap;
    public double latitude;
    public double longitude;
    public LatLng location;
    public List<PoiTransportHubBean> hubs = new ArrayList<>();
    public HotspotListAdapterOld adapter;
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
        StatisticsReporter.onEvent(this,"S_THUB_LIST");
        latitude = getDouble("lat");
        longitude = getDouble("lng");
        // The location is read once from the extras, so a refresh keeps querying the same point.
        location = new LatLng(latitude, longitude);
        shareView = findViewById(R.id.ll_shareView);
        tabLayout = findViewById(R.id.tl_checkpoint_tab);
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dp2px(getContext(), 13.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        refreshLayout.E(false);
        refreshLayout.H(this);
        adapter = new HotspotListAdapterOld(hubs, location);
        recyclerView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override//Tab 选择监听。
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions must match applySortTab: 0 is CAPACITY, 1 is DISTANCE, 2 is TRIP.
                switch (tab.getPosition()) {
                    case 0:
                        adapter.k0(HubStatusHelper.sortByCapacity(hubs));
                        PreferenceHelper.getInstance(HotspotListActivityOld.this).putString("HUB_SORT", "CAPACITY");
                        break;
                    case 1:
                        adapter.k0(HubStatusHelper.sortByDistance(hubs));
                        PreferenceHelper.getInstance(HotspotListActivityOld.this).putString("HUB_SORT", "DISTANCE");
                        break;
                    case 2:
                        adapter.k0(HubStatusHelper.sortByTrip(hubs));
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
        // The sort is read again on every load, so a tab chosen earlier applies to the next
        // response.
        sortType = PreferenceHelper.getInstance(HotspotListActivityOld.this).getString("HUB_SORT", "CAPACITY");//默认按 CAPACITY tab 排序
        b.j.d.h_2.d(this).e(new HubMoreApi().setLat(latitude).setLng(longitude))
                .u(new b.j.d.p.a_2<HttpData<List<PoiTransportHubBean>>>(this) {
                    @Override
                    public void q(HttpData<List<PoiTransportHubBean>> data) {
                        // This replaces the list the adapter was built with, so the adapter only
                        // sees the new data through the k0 calls below.
                        hubs = data.getData();
                        HubStatusHelper.prepare(hubs);
                        // The sort and the tab selection run one second after the response
                        // arrives, and the refresh indicator is only finished inside that delayed
                        // step.
                        HotspotListActivityOld.this.postDelayed(this::applySortTab, 1000);
                    }

                    private void applySortTab() {//应用按 排序显示
                        // A saved value other than these three leaves the adapter unchanged, but
                        // the refresh still finishes.
                        switch (sortType) {
                            case "CAPACITY":
                                adapter.k0(HubStatusHelper.sortByCapacity(hubs));
                                // Selecting tab 1 or 2 also fires onTabSelected, which sorts a
                                // second time and saves the same key. Tab 0 is usually already
                                // selected, so selecting it only reaches onTabReselected.
                                Objects.requireNonNull(tabLayout.getTabAt(0)).select();
                                break;
                            case "DISTANCE":
                                adapter.k0(HubStatusHelper.sortByDistance(hubs));
                                Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                                break;
                            case "TRIP":
                                adapter.k0(HubStatusHelper.sortByTrip(hubs));
                                Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                                break;
                        }
                        refreshLayout.t();
                    }
                });
    }

    @m
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case "JUMP_TO_ORDERHEATACTIVITY":
                finish();
                break;
        }
    }

    @Override
    public void I(@NonNull b.o.a.a.b.a.f_2 layout) {

    }

    @Override
    public void p(@NonNull b.o.a.a.b.a.f_2 layout) {
        // Pulling to refresh reloads everything and reads the saved sort again.
        initData();
    }

    @SingleClick
    @Override
    public void c(TitleBar titleBar) {
        // The bitmap is taken from shareView as it looks when the title bar is clicked.
        shareBitmap = ShareHelper.getInstance().captureView(shareView);
        new b.l.b.f_2.a_2(this).j(true).m(new b.l.b.k.h_2() {
            @Override
            public void g(BasePopupView popupView) {
                super.g(popupView);
                // ShareTypeXpop holds this same bitmap, so it must not be drawn after it is
                // recycled here. Nulling it stops a second recycle.
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                    shareBitmap = null;
                }
            }
        }).c(new ShareTypeXpop(this, "【热点区域】", "HUB_LIST", "SHARE_WX_HUB_LIST", shareBitmap)).K();
    }
}
