/*
 * Bottom popup that lists nearby stands in a RecyclerView and sorts them by distance, passengers
 * or trips, following tabs 0, 1 and 2. The sort choice is stored under the preference key
 * RADAR_SORT. onCreate writes DISTANCE there on each creation, and tab selections overwrite it.
 * setNewData replaces the list and re-sorts it using the stored choice, then selects the matching
 * tab. If setNewData runs before onCreate, only the list is stored, and onCreate later sorts it by
 * distance.
 */
package com.android.pairtaxi.driver.ui.radar.xpop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.hub.sort.HubStandSorter;
import app.ui.hotspot.NearbyHotspotsAdapter;
import app.driver.common.core.util.preference.PreferenceHelper;
import com.hjq.base.action.ClickAction;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BottomPopupView;

import org.aspectj.lang.JoinPoint;

import java.util.List;
import java.util.Objects;

public class NearbyHotspotsXpop extends BottomPopupView implements ClickAction {

    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public LinearLayout closeLayout;
    /**
     * Unsorted source list; every sort is computed from it or from the data just passed in.
     */
    public List<HubStandListBean> hotspotList;
    public NearbyHotspotsAdapter hotspotAdapter;
    /**
     * Last sort key read from preferences in setNewData.
     */
    public String sortType;

    public NearbyHotspotsXpop(@NonNull Context context, List<HubStandListBean> list) {
        super(context);
        this.hotspotList = list;
    }

    @Override
    public int getImplLayoutId() {

        return R.layout.xpop_nearbyhotspots;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.rv_nearby);
        closeLayout = findViewById(R.id.ll_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        hotspotAdapter = new NearbyHotspotsAdapter(HubStandSorter.sortByDistance(hotspotList));
        recyclerView.setAdapter(hotspotAdapter);

        setOnClickListener(new View[]{closeLayout});


        // Resets the saved choice, so a sort picked in an earlier popup instance is not carried
        // into this one.
        PreferenceHelper.getInstance(getContext()).putString("RADAR_SORT", "DISTANCE");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position maps to sort order and to the stored key: 0 DISTANCE, 1 PASSENGER,
                // 2 TRIP.
                switch (tab.getPosition()) {
                    case 0:
                        hotspotAdapter.setList(HubStandSorter.sortByDistance(hotspotList));
                        PreferenceHelper.getInstance(getContext()).putString("RADAR_SORT", "DISTANCE");
                        break;
                    case 1:
                        hotspotAdapter.setList(HubStandSorter.sortByPassengers(hotspotList));
                        PreferenceHelper.getInstance(getContext()).putString("RADAR_SORT", "PASSENGER");
                        break;
                    case 2:
                        hotspotAdapter.setList(HubStandSorter.sortByTrips(hotspotList));
                        PreferenceHelper.getInstance(getContext()).putString("RADAR_SORT", "TRIP");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        onClickBody(this, view, null);
    }

    public static final void onClickBody(NearbyHotspotsXpop xpop, View view, JoinPoint joinPoint) {
        if (view == xpop.closeLayout) {
            // Close is the only click handled; clicks on other views are ignored.
            xpop.dismiss();
        }
    }

    /**
     * The list is kept even before the views exist, so onCreate can sort it later.
     */
    public void setNewData(List<HubStandListBean> data) {
        this.hotspotList = data;
        // The adapter exists only after onCreate, so earlier calls skip sorting and tab selection.
        if (hotspotAdapter != null) {
            sortType = PreferenceHelper.getInstance(getContext()).getString("RADAR_SORT", "DISTANCE");
            switch (sortType) {
                case "DISTANCE":
                    hotspotAdapter.setList(HubStandSorter.sortByDistance(data));
                    // If a different tab was selected, TabLayout calls onTabSelected, which sorts
                    // the same data a second time. If this tab was already selected,
                    // onTabReselected runs instead, which does nothing.
                    Objects.requireNonNull(tabLayout.getTabAt(0)).select();
                    break;
                case "PASSENGER":
                    hotspotAdapter.setList(HubStandSorter.sortByPassengers(data));
                    Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                    break;
                case "TRIP":
                    hotspotAdapter.setList(HubStandSorter.sortByTrips(data));
                    Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                    break;
                // An unrecognised stored key leaves the adapter showing its previous list,
                // although hotspotList was already replaced.
                default:
                    break;
            }
        }
    }
}
