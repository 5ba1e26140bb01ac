/*
 * Binds transport-hub recommendation rows: hub color and image, the place name, the straight-line
 * distance from a fixed point, a nearest or fastest label, up to two board badges, counts, and
 * either average distance or average fare. Each bind re-attaches a row click that opens
 * HotspotDetailActivity with the bound bean. The helpers getLeftDrawableRes, bindBoardLabel and
 * formatCount are called only from convert here, and they read the adapter's context.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;


import com.chad.library.adapter.base.BaseQuickAdapter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;

import java.util.List;

public class RecommendAdapterOld extends BaseQuickAdapter<PoiTransportHubBean, BaseViewHolder> {
    /**
     * Reference point for every row's distance; a new value only shows in rows bound after the
     * change.
     */
    public LatLng location;


    public RecommendAdapterOld(List<PoiTransportHubBean> data, LatLng location) {
        super(R.layout.item_recommend_old, data);
        this.location = location;
    }

    @Override
    public void convert(BaseViewHolder helper, PoiTransportHubBean item) {
        // A hub color of 0 skips the stripe and image, so a reused row keeps whatever the previous
        // item set there.
        if (item.getHubColor() != 0) {
            helper.setBackgroundColor(R.id.view_leftVertical, getContext().getResources().getColor(item.getHubColor()))
                    .setImageResource(R.id.iv_leftImage, getLeftDrawableRes(item.getHubColor()));
        }
        helper.setText(R.id.tv_placeName, item.getTransportName());
        // The gps list holds longitude at index 0 and latitude at index 1, hence the swap into
        // LatLng(lat, lng); the result is in meters.
        float distance = AMapUtils.calculateLineDistance(
                new LatLng(item.getGps().get(1), item.getGps().get(0)), location);
        // 1500 m gives round(1.5) = 2, shown as "2KM"; 999.6 m gives "1000M"; zero, negative or
        // NaN distances fail both tests and show only "KM".
        if (distance > 1000) {
            helper.setText(R.id.tv_distance, Math.round(distance / 1000f) + "KM");
        } else if (distance <= 1000 && distance > 0) {
            helper.setText(R.id.tv_distance, Math.round(distance) + "M");
        } else {
            helper.setText(R.id.tv_distance, "KM");
        }

        // When getData() has exactly one element, the label is always hidden. Otherwise "nearest" shows
        // the nearest text, an empty type hides the label, and any other type, including null,
        // shows the fastest text.
        if (getData().size() != 1) {
            if ("nearest".equals(item.getType())) {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_nearest))
                        .setGone(R.id.tv_label, false);
            } else if ("".equals(item.getType())) {
                helper.setGone(R.id.tv_label, true);
            } else {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_fastest))
                        .setGone(R.id.tv_label, false);
            }
        } else {
            helper.setGone(R.id.tv_label, true);
        }
        // The label is tinted with the hub color even when it is hidden, and only if the color is
        // non-zero.
        ShapeTextView shapeTextView = helper.getView(R.id.tv_label);
        if (item.getHubColor() != 0) {
            shapeTextView.getShapeDrawableBuilder()
                    .setSolidColor(ContextCompat.getColor(getContext(), item.getHubColor()))
                    .intoBackground();
        }

        // Both badges are hidden first so a reused row never shows stale ones; with zero or one
        // board entry they stay hidden, and with two or more only the first two are bound.
        helper.setGone(R.id.tv_labelHub1, true).setGone(R.id.tv_labelHub2, true);
        if (item.getBoardList().size() > 1) {
            bindBoardLabel(helper.getView(R.id.tv_labelHub1), item.getBoardList().get(0));
            bindBoardLabel(helper.getView(R.id.tv_labelHub2), item.getBoardList().get(1));
        }
        // Zero or negative counts show "--" through formatCount.
        helper.setText(R.id.tv_emptyCar, formatCount(item.getVehicleCount()))
                .setText(R.id.tv_demand, formatCount(item.getTripCount()))
                .setText(R.id.tv_wait, formatCount(item.getQueueingMinutes()));
        // A positive fare wins over distance and is truncated by the int cast: 23.9 shows "23",
        // while 0.5 becomes 0 and shows "--" beside the fare label.
        if (item.getAvgDistanceFare() <= 0.0) {
            helper.setText(R.id.tv_DoFnum, formatCount(item.getAvgDistance()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_distance))
                    .setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_km));
        } else {
            helper.setText(R.id.tv_DoFnum, formatCount((int) item.getAvgDistanceFare()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_fare))
                    .setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_fare));
        }
        // Set on every bind so the lambda captures the item now in this row rather than one bound
        // earlier.
        helper.getView(R.id.ll_recommend).setOnClickListener(v -> openHotspotDetail(item, v));
    }

    /**
     * The clicked view is not used; the bean travels under "mdata" together with the integer extra
     * "old".
     */
    private void openHotspotDetail(PoiTransportHubBean item, View v) {
        getContext().startActivity(new Intent(getContext(),HotspotDetailActivity.class)
        .putExtra("mdata",item).putExtra("old",1));

    }

    /**
     * 获取左侧图片
     */
    @DrawableRes
    public final int getLeftDrawableRes(@ColorRes int hubColor) {
        // Two blue color resources share one image; any other color falls back to the gray image.
        if (hubColor == R.color.color_5FB760)
            return R.drawable.hub_left_green_old;
        if (hubColor == R.color.color_F5A623)
            return R.drawable.hub_left_orange_old;
        if (hubColor == R.color.color_ff4d63)
            return R.drawable.hub_left_red_old;
        if (hubColor == R.color.color_4a90e2 || hubColor == R.color.color_096DD9)
            return R.drawable.hub_left_blue_old;
        return R.drawable.hub_left_gray_old;
    }

    public void bindBoardLabel(ShapeTextView labelHub1, PoiTransportHubBean.BoardList boardListItem) {
        // Only the exact, case-sensitive statuses "VERY_HOT" and "HOT" show the badge, and the
        // status must be non-null because equals is called on it; other statuses hide it.
        if (boardListItem.getCapacityStatus().equals("VERY_HOT") || boardListItem.getCapacityStatus().equals("HOT")) {
            labelHub1.getShapeDrawableBuilder()
                    .setSolidColor(ContextCompat.getColor(getContext(), boardListItem.getHubColor()))
                    .intoBackground();
            labelHub1.setText(boardListItem.getAbbrName());
            labelHub1.setVisibility(View.VISIBLE);
        } else {
            labelHub1.setVisibility(View.GONE);
        }
    }


    /**
     * For example, 7 gives "7", while 0 or -3 gives "--".
     */
    public final String formatCount(int obj) {
        return obj > 0 ? String.valueOf(obj) : "--";
    }
}
