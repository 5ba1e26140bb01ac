/*
 * Binds each transport hub entry to a row of the hotspot list. The hub's color resource id picks a
 * status icon, a shortage label and a faint background, and the row also shows the name,
 * straight-line distance from the stored location and the entry's counts. BaseQuickAdapter calls
 * convert for each row it binds and reuses views, so every branch sets the same views again.
 * Tapping a row opens the detail screen with the entry attached.
 */
package app.hotspot.adapter;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;

import java.util.List;

public class HotspotListAdapter extends BaseQuickAdapter<PoiTransportHubBean, BaseViewHolder> {
    /**
     * Read on every bind, so a new position only affects rows bound after it is assigned.
     */
    public LatLng location;
    public HotspotListAdapter(List<PoiTransportHubBean> data,LatLng location) {
        super(R.layout.item_hotspotlist, data);
        this.location = location;
    }

    @Override
    public void convert(BaseViewHolder helper, PoiTransportHubBean item) {
        // Compared against color resource ids, not color values. Each known id picks its own icon,
        // label text and background, and any other id falls to the last branch, which hides the
        // label.
        if (item.getHubColor() == R.color.color_ff4d63) {//red
            helper.setImageResource(R.id.iv_status, R.drawable.hub_left_red)
                    .setText(R.id.tv_label, getContext().getString(R.string.hotspotlist_veryshort))
                    .setGone(R.id.tv_label, false);
            helper.setBackgroundColor(R.id.rl_right_bg, ContextCompat.getColor(getContext(), R.color.color_0Eff4d63));
        }else if (item.getHubColor() == R.color.color_F5A623) {//orange
            helper.setImageResource(R.id.iv_status, R.drawable.hub_left_orange)
                    .setText(R.id.tv_label, getContext().getString(R.string.hotspotlist_short))
                    .setGone(R.id.tv_label, false);
            helper.setBackgroundColor(R.id.rl_right_bg, ContextCompat.getColor(getContext(), R.color.color_0EF5A623));
        } else if (item.getHubColor() == R.color.color_5FB760) {//green
            helper.setImageResource(R.id.iv_status, R.drawable.hub_left_green)
                    .setText(R.id.tv_label, getContext().getString(R.string.hotspotlist_noshortage))
                    .setGone(R.id.tv_label, false);
            helper.setBackgroundColor(R.id.rl_right_bg, ContextCompat.getColor(getContext(), R.color.color_0E5FB760));
        } else if (item.getHubColor() == R.color.color_096DD9) {//blue
            helper.setImageResource(R.id.iv_status, R.drawable.hub_left_blue)
                    .setText(R.id.tv_label, getContext().getString(R.string.hotspotlist_toomuch))
                    .setGone(R.id.tv_label, false);
            helper.setBackgroundColor(R.id.rl_right_bg, ContextCompat.getColor(getContext(), R.color.color_0E096DD9));
        } else {//gray
            helper.setImageResource(R.id.iv_status, R.drawable.hub_left_gray)
                    .setGone(R.id.tv_label, true);
            helper.setBackgroundColor(R.id.rl_right_bg, ContextCompat.getColor(getContext(), R.color.color_0E999999));
        }
        // Runs for every branch, so getHubColor must always be a resolvable color resource id,
        // since ContextCompat.getColor throws for one that is not found.
        helper.setBackgroundColor(R.id.rl_right_arrow,ContextCompat.getColor(getContext(),item.getHubColor()));
        ((ShapeTextView) helper.getView(R.id.tv_label)).getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(),item.getHubColor())).intoBackground();

        helper.setText(R.id.tv_placeName, item.getTransportName());
        // The gps list holds longitude at index 0 and latitude at index 1, swapped here into
        // LatLng's latitude-first order. The result is in meters.
        float distanceWithUser = AMapUtils.calculateLineDistance(new LatLng(item.getGps().get(1), item.getGps().get(0)), location);
        // Over a kilometre the distance is rounded to whole kilometres: 1499 m gives "1km" and
        // 2500 m gives "3km".
        if (distanceWithUser > 1000) {
            String distance = Math.round(distanceWithUser / 1000) + "km";
            helper.setText(R.id.tv_distance, distance);
        } else if (distanceWithUser <= 1000 && distanceWithUser > 0) {
            String distance = Math.round(distanceWithUser) + "m";
            helper.setText(R.id.tv_distance, distance);
        } else {
            helper.setText(R.id.tv_distance, "km");
        }
        helper.setText(R.id.tv_emptyCar, formatCount(item.getVehicleCount()))
                .setText(R.id.tv_demand, formatCount(item.getTripCount()))
                .setText(R.id.tv_wait, formatCount(item.getQueueingMinutes()));
        // A positive average fare takes priority over average distance. The cast to int drops any
        // fraction, so a fare above 0 but below 1 passes this test yet shows "--".
        if (item.getAvgDistanceFare()<=0) {
            helper.setText(R.id.tv_DoFnum, formatCount(item.getAvgDistance()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_distance));
            helper.setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_km));
        } else {
            helper.setText(R.id.tv_DoFnum, formatCount((int) item.getAvgDistanceFare()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_fare));
            helper.setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_fare));
        }

        // The listener is replaced on each bind, so the captured item matches the row currently
        // shown.
        helper.getView(R.id.ll_hotspotlist).setOnClickListener(view -> {
            getContext().startActivity(new Intent(getContext(), HotspotDetailActivity.class)
                    .putExtra("mdata", item));
        });
    }
    /**
     * Zero and negative values both show "--", while 3 shows "3".
     */
    public final String formatCount(int count) {
        return count > 0 ? String.valueOf(count) : "--";
    }
}
