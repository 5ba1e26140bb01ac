package com.android.pairtaxi.driver.ui.radar.xpop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.driver.module.annotation.SingleClick;
import app.hub.sort.HubStandSorter;
import app.ui.hotspot.NearbyHotspotsAdapter;
import common.app.driver.module.util.prefs.SettingsStore;
import common.widget.base.action.ClickAction;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.aop.SingleClickAspect;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BottomPopupView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Objects;

/**
 * A bottom popup listing nearby stands. Three tabs order them by distance, passengers or trips,
 * and the choice is stored under RADAR_SORT.
 */
public class NearbyHotspotsXpop extends BottomPopupView implements ClickAction {

    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public LinearLayout closeLayout;
    public List<HubStandListBean> hotspotList;
    public NearbyHotspotsAdapter hotspotAdapter;
    public String sortType;

    public static JoinPoint.StaticPart joinPointStaticPart;
    public static Annotation onClickAnnotation;

    static {
        createJoinPointFactory();
    }

    public NearbyHotspotsXpop(@NonNull Context context, List<HubStandListBean> list) {
        super(context);
        // Kept as given. It is sorted each time it is shown, on tab changes and in setNewData.
        this.hotspotList = list;
    }

    @Override
    public int getImplLayoutId() {

        return R.layout.xpop_nearbyhotspots;
    }


    @Override
    public void D() {
        super.D();
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.rv_nearby);
        closeLayout = findViewById(R.id.ll_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Views always start in distance order, which matches the first tab that TabLayout selects
        // by default.
        hotspotAdapter = new NearbyHotspotsAdapter(HubStandSorter.sortByDistance(hotspotList));
        recyclerView.setAdapter(hotspotAdapter);

        setOnClickListener(new View[]{closeLayout});


        // The stored sort is reset to DISTANCE whenever the views are built, so it agrees with the
        // list shown above.
        SettingsStore.getInstance(getContext()).put("RADAR_SORT", "DISTANCE");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0, 1 and 2 map to DISTANCE, PASSENGER and TRIP. setNewData relies
                // on the same mapping in reverse.
                switch (tab.getPosition()) {
                    case 0:
                        hotspotAdapter.setData(HubStandSorter.sortByDistance(hotspotList));
                        SettingsStore.getInstance(getContext()).put("RADAR_SORT", "DISTANCE");
                        break;
                    case 1:
                        hotspotAdapter.setData(HubStandSorter.sortByPassengers(hotspotList));
                        SettingsStore.getInstance(getContext()).put("RADAR_SORT", "PASSENGER");
                        break;
                    case 2:
                        hotspotAdapter.setData(HubStandSorter.sortByTrips(hotspotList));
                        SettingsStore.getInstance(getContext()).put("RADAR_SORT", "TRIP");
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
        try {
            // Every click goes through onClickAdvice, which may drop a repeat before onClickBody
            // runs.
            JoinPoint joinPoint = Factory.makeJP(NearbyHotspotsXpop.joinPointStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = NearbyHotspotsXpop.onClickAnnotation;
            if (annotation == null) {
                annotation = NearbyHotspotsXpop.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(SingleClick.class);
                NearbyHotspotsXpop.onClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void onClickBody(NearbyHotspotsXpop xpop, View view, JoinPoint joinPoint) {
        // Only the close row is handled. Other views registered for clicks are ignored.
        if (view == xpop.closeLayout) {
            xpop.o();
        }
    }

    // Ignores a repeated click on the same method with the same arguments within the SingleClick interval
    public static final void onClickAdvice(NearbyHotspotsXpop xpop, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        Signature signature = (g.a.a.e.a_2) proceedingJoinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] objArr = proceedingJoinPoint.getArgs();
        for (int index = 0; index < objArr.length; index++) {
            Object param = objArr[index];
            if (index != 0) {
                builder.append(", ");
            }
            builder.append(param);
        }
        // The tag is the class, method and argument text. The same view clicked again within
        // singleClick.value() ms is dropped.
        String tag = builder.append(")").toString();
        long nowTime = System.currentTimeMillis();
        if (nowTime
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect))) {
            h.a.a_2.e("SingleClick");
            h.a.a_2.c("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // Stored only for accepted clicks, so rapid repeats cannot keep extending the window.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTime(aspect,
                nowTime);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_android_pairtaxi_driver_aop_SingleClickAspect$com_android_pairtaxi_driver_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        onClickBody(xpop, view, proceedingJoinPoint);
    }

    public void setNewData(List<HubStandListBean> data) {
        this.hotspotList = data;
        // Before the views are built the adapter is null and the data is only stored. It is sorted
        // by distance once the views exist.
        if (hotspotAdapter != null) {
            sortType = SettingsStore.getInstance(getContext()).get("RADAR_SORT", "DISTANCE");
            // An unrecognised stored value leaves both the shown list and the selected tab
            // unchanged.
            switch (sortType) {
                case "DISTANCE":
                    hotspotAdapter.setData(HubStandSorter.sortByDistance(data));
                    // If the tab was not already selected, select() fires onTabSelected, which
                    // sorts again and stores the same key. If it was already selected, the setData
                    // above is the only update.
                    Objects.requireNonNull(tabLayout.getTabAt(0)).select();
                    break;
                case "PASSENGER":
                    hotspotAdapter.setData(HubStandSorter.sortByPassengers(data));
                    Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                    break;
                case "TRIP":
                    hotspotAdapter.setData(HubStandSorter.sortByTrips(data));
                    Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                    break;
                default:
                    break;
            }
        }
    }


    public static void createJoinPointFactory() {
        Factory factory = new Factory("NearbyHotspotsXpop.java", NearbyHotspotsXpop.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.android.pairtaxi.driver.ui.radar.xpop.NearbyHotspotsXpop", "android.view.View", "view", "", "void"), 130);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
