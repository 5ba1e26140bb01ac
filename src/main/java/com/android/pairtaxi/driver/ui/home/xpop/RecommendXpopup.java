/*
 * Shows recommended transport hubs in a list that does not scroll. One constructor takes a single
 * hub and a source tag. The other takes a list and a type. Type "B" or "D" lists every hub and
 * hides the "next" row. Any other type shows one hub at a time through selectedHubs, and the next
 * button cycles through the hubs by replacing that single item. Source "M_NOTIFY_TRANSHUB"
 * switches to a capacity-warning title and a red background and hides the action row. On create
 * the popup reports statistics events and speaks an estimated wait for each hub whose figures pass
 * the wait check. "More hubs" dismisses the popup and opens HotspotListActivity at the given
 * location.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.ui.adapter.RecommendAdapter;
import app.util3.DensityUtil;
import app.util3.VerticalSpaceDecoration;
import app.speech.tts.SpeechManager;
import app.driver.core.common.util.stats.StatisticsReporter;

import com.hjq.base.action.ClickAction;

import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotListActivity;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc   : 推荐枢纽站弹窗
 * </pre>
 */
public class RecommendXpopup extends CenterPopupView implements ClickAction {
    public ShapeTextView titleText;
    public RecyclerView hubList;
    public ShapeLinearLayout moreLayout;

    public ShapeView backgroundView;

    public LinearLayout actionLayout;
    public RelativeLayout nextLayout;
    public ShapeTextView nextButton;
    public RecommendAdapter adapter;

    public List<PoiTransportHubBean> hubs;
    public List<PoiTransportHubBean> selectedHubs = new ArrayList<>();

    public LatLng location;

    public String source;//来源

    //当前枢纽索引
    public int currentIndex = 0;

    /**
     * The single-hub constructor leaves this at "A", so it always gets the one-at-a-time layout.
     * The list constructor leaves source null.
     */
    public String type="A";

    public RecommendXpopup(@NonNull Context context, PoiTransportHubBean hub, LatLng location, String source) {
        super(context);
        hubs = new ArrayList<>();
        hubs.add(hub);
        this.location = location;
        this.source = source;
    }

    public RecommendXpopup(@NonNull Context context, List<PoiTransportHubBean> hubs, LatLng location,String type) {
        super(context);
        this.hubs = hubs;
        this.location = location;
        this.type = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleText = findViewById(R.id.tv_title);
        hubList = findViewById(R.id.recyclerView);
        moreLayout = findViewById(R.id.ll_more);
        backgroundView = findViewById(R.id.sv_bg);
        titleText = findViewById(R.id.tv_title);
        hubList = findViewById(R.id.recyclerView);
        actionLayout = findViewById(R.id.ll_action);
        nextLayout = findViewById(R.id.rl_next);
        nextButton = findViewById(R.id.tv_next);
        moreLayout = findViewById(R.id.ll_more);

        setOnClickListener(nextButton, moreLayout);

        hubList.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dp2px(getContext(), 15)));
        // Turning off vertical scrolling makes every item lay out in full inside the popup.
        hubList.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false; // 设置 RecyclerView 不可滚动
            }
        });
        hubList.setHasFixedSize(true);
        // "B" and "D" show the whole list, so the next button is hidden.
        if("B".equals(type) || "D".equals(type)){
            nextLayout.setVisibility(View.GONE);
            adapter = new RecommendAdapter(hubs, location, source);
        }else{
            nextLayout.setVisibility(View.VISIBLE);
            selectedHubs.clear();
            // Needs a non-empty hubs list, because get(0) on an empty list throws
            // IndexOutOfBoundsException. The adapter is given selectedHubs, so next-button updates
            // change only this one-item list.
            selectedHubs.add(hubs.get(0));
            adapter = new RecommendAdapter(selectedHubs, location, source);
        }

        hubList.setAdapter(adapter);

        if ("M_NOTIFY_TRANSHUB".equals(source)) {
            titleText.setText(getContext().getString(R.string.recommend_capacity_tight));
            backgroundView.setBackgroundResource(R.drawable.recommend_bg_red);

            actionLayout.setVisibility(View.GONE);

            // The warning dialog is reported in addition to the general dialog event sent just
            // below.
            StatisticsReporter.report(getContext(), "S_THUB_WARN_DIALOG_NEW");
        }

        StatisticsReporter.report(getContext(), "S_THUB_DIALOG_NEW");

        showWaitToast(hubs);
    }

    /**
     * 等待语音播报消息
     * @param hubs
     */
    public final void showWaitToast(List<PoiTransportHubBean> hubs) {
        StringBuilder sb = new StringBuilder();
        for (PoiTransportHubBean value : hubs) {
            // Example: tripCount 29 gives 30 / 60 = 0.5. With vehicleCount 30 the ratio is 60, and
            // with queueingMinutes 20 the result is 60 / 20.01 ≈ 2.998, which is ≤ 3, so the hub
            // is announced. The +1 keeps the divisor above zero when tripCount is 0.
            float waitqueueCount = (value.getTripCount() + 1) / 60.0f;
            double res = (value.getVehicleCount() / waitqueueCount) / (value.getQueueingMinutes() + 0.01);
            // The 0.01 keeps the division finite when queueingMinutes is 0, and this check skips
            // those hubs anyway.
            if (res <= 3 && value.getQueueingMinutes() != 0) {
                sb.append(value.getTransportName());
                sb.append(" ").append(getContext().getString(R.string.recommend_item_wait)).append(" ");
                sb.append(getContext().getString(R.string.recommend_unit_approx)).append(value.getQueueingMinutes()).append(" ").append(getContext().getString(R.string.unit_min));
            }
        }
        // Speech is requested only when at least one hub passed the check.
        if (!TextUtils.isEmpty(sb.toString())) {
            //语音播报
            SpeechManager.getInstance(getContext()).speakIfEnabled(sb.toString());
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_recommend;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            //展示下一个
            adapter.setData(0, hubs.get(++currentIndex % hubs.size()));
            return;
        }

        // 更多枢纽站
        if (v == moreLayout) {
            // Opening the list waits until the popup has dismissed.
            dismissWith(() ->{openHotspotList();});
            return;
        }
    }

    private void openHotspotList() {
        // location must be non-null here. Its latitude and longitude go to HotspotListActivity as
        // the extras "lat" and "lng".
        getContext().startActivity(new Intent(getContext(), HotspotListActivity.class).putExtra("lat", location.latitude).putExtra("lng",location.longitude));
    }
}
