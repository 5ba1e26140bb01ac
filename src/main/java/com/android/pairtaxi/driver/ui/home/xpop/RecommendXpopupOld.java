/*
 * Shows a center popup that lists recommended transport hubs and can read out queue waits by
 * speech. onCreate builds the list from hubList and latLng, and picks a normal or a warning look
 * from messageType. It reports one statistics event every time it opens, plus a second one for the
 * warning type. It then passes hubList to showQueueWait. The more button closes the popup first
 * and then opens the hotspot list at latLng.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.ui.adapter.RecommendAdapterOld;
import app.util3.DensityUtil;
import app.util3.VerticalSpaceDecoration;
import app.speech.tts.SpeechManager;
import app.driver.core.common.util.stats.StatisticsReporter;
import com.hjq.base.action.ClickAction;

import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotListActivityOld;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

/**
 * 推荐候车点对话框
 */
@Deprecated
public class RecommendXpopupOld extends CenterPopupView implements ClickAction {

    public ShapeTextView titleView;
    public RecyclerView recyclerView;
    public ShapeTextView moreView;

    public RecommendAdapterOld adapter;
    public List<PoiTransportHubBean> hubList;
    public LatLng latLng;
    public String messageType;

    /**
     * hubList, latLng and messageType are read in onCreate(), so they must be assigned before the popup
     * is laid out.
     */
    protected RecommendXpopupOld(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = (ShapeTextView)findViewById(R.id.tv_title);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        moreView = (ShapeTextView)findViewById(R.id.tv_more);
        setOnClickListener(moreView);

        // Puts 13 dp of vertical space between rows, converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dp2px(getContext(), 13.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setHasFixedSize(true);
        adapter = new RecommendAdapterOld(hubList, latLng);
        recyclerView.setAdapter(adapter);

        // The warning variant changes the title text and colour and hides the more button, so the
        // user has no way to open the hotspot list from it.
        if("M_NOTIFY_TRANSHUB".equals(messageType)) {
            titleView.setText(getContext().getString(R.string.recommend_capacity_tight));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63));
            moreView.setVisibility(View.GONE);
            StatisticsReporter.report(getContext(),
                    "S_THUB_WARN_DIALOG");
        }

        StatisticsReporter.report(getContext(),
                "S_THUB_DIALOG");
        showQueueWait(hubList);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_recommend_old;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view == moreView) {
            // The activity is started only once the popup has finished dismissing.
            dismissWith(() -> openHotspotList());
        }
    }

    /**
     * Gathers every hub whose effective capacity is low and speaks one combined sentence. Hub
     * texts are joined with no separator between them. An empty list speaks nothing.
     */
    public final void showQueueWait(List<PoiTransportHubBean> list) {
        StringBuilder sb = new StringBuilder();

        for (PoiTransportHubBean item : list) {
            // 交通枢纽的运力
            int totalValue = item.getVehicleCount();
            // 每分钟的乘客运量
            float totalNeedValue = (item.getTripCount() + 1) /
                    60.0F;
            //动态有效运力cap
            double capacity = totalValue / totalNeedValue /
                    (item.getQueueingMinutes() + 0.01);

            // A capacity of 2.0 passes, but 20 vehicles would give about 3.99 and be skipped. Hubs
            // with no queue time are never announced, whatever their capacity.
            if (capacity <= 3.0
                    && item.getQueueingMinutes() != 0) {

                sb.append(item.getTransportName())
                        .append(" ")
                        .append(getContext().getString(R.string.recommend_item_wait))
                        .append(" ")
                        .append(getContext().getString(R.string.recommend_unit_approx))
                        .append(item.getQueueingMinutes())
                        .append(" ")
                        .append(getContext().getString(R.string.unit_min));
            }
        }

        // Speech is requested only if at least one hub qualified. speakIfEnabled leaves the final
        // choice to the speech settings.
        if(!TextUtils.isEmpty(sb.toString())) {
            SpeechManager.getInstance(getContext()).speakIfEnabled(sb.toString());
        }
    }

    private void openHotspotList() {
        // Sends latLng's coordinates as the double extras "lat" and "lng".
        getContext().startActivity(new Intent(getContext(), HotspotListActivityOld.class)
                .putExtra("lat", latLng.latitude)
                .putExtra("lng", latLng.longitude));
    }
}
