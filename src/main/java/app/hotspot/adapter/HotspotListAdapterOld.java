/*
 * Binds transport hub entries to rows of an older list layout, showing a colored left block and
 * icon, the hub name, straight-line distance from the stored location and the entry's counts.
 * convert runs for each bound row. getHubIconRes maps the hub's color resource id to an icon, and
 * formatCount replaces zero or negative numbers with "--". Tapping a row opens the detail screen
 * with the entry plus an int extra "old" set to 1, which the other list adapter does not send.
 */
package app.hotspot.adapter;

import android.content.Intent;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 热点列表的适配器
 */
public class HotspotListAdapterOld extends BaseQuickAdapter<PoiTransportHubBean, BaseViewHolder> {
    public LatLng location;
    public HotspotListAdapterOld(List<PoiTransportHubBean> data, LatLng location) {
        super(R.layout.item_hotspotlist_old, data);
        this.location = location;
    }

    @Override
    public void convert(BaseViewHolder helper, PoiTransportHubBean item) {

        // A color id of 0 skips both the block color and the icon, since getColor cannot resolve 0
        // as a resource.
        if (item.getHubColor() != 0) {
            //左侧色块和左侧图标
            helper.setBackgroundColor(R.id.view_leftVertical, getContext().getResources().getColor(item.getHubColor()))
                    .setImageResource(R.id.iv_leftImage, getHubIconRes(item.getHubColor()));
        }

        helper.setText(R.id.tv_placeName, item.getTransportName());
        // Uses the same distance rules as the other adapter but with upper-case units: 2500 m
        // gives "3KM", 800 m gives "800M", and 0 shows "KM" alone.
        float distanceWithUser = AMapUtils.calculateLineDistance(new LatLng(item.getGps().get(1), item.getGps().get(0)), location);
        if (distanceWithUser > 1000) {
            String distance = Math.round(distanceWithUser/1000)+"KM";
            helper.setText(R.id.tv_distance, distance);
        } else if (distanceWithUser <= 1000 && distanceWithUser > 0) {
            String distance = Math.round(distanceWithUser) + "M";
            helper.setText(R.id.tv_distance, distance);
        } else {
            helper.setText(R.id.tv_distance, "KM");
        }
        helper.setText(R.id.tv_emptyCar, formatCount(item.getVehicleCount()))
                .setText(R.id.tv_demand, formatCount(item.getTripCount()))
                .setText(R.id.tv_wait, formatCount(item.getQueueingMinutes()));
        if (item.getAvgDistanceFare()<=0) {
            helper.setText(R.id.tv_DoFnum, formatCount(item.getAvgDistance()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_distance));
            helper.setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_km));
        } else {
            helper.setText(R.id.tv_DoFnum, formatCount((int) item.getAvgDistanceFare()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_fare));
            helper.setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_fare));
        }

        helper.getView(R.id.ll_hotspotlist).setOnClickListener(view -> {
            getContext().startActivity(new Intent(getContext(), HotspotDetailActivity.class)
                    .putExtra("mdata", item)
                    .putExtra("old",1));
        });
    }

    public final String formatCount(int count) {
        return count > 0 ? String.valueOf(count) : "--";
    }
    /**
     * Each check can override the one before it, but the compared ids are distinct, so at most one
     * sets the icon. Two blue ids share one icon, and any unmatched id keeps the gray default.
     */
    public final int getHubIconRes(int hubColor) {
        int icon = R.drawable.hub_left_gray_old;
        if (hubColor == R.color.color_5FB760) {
            icon = R.drawable.hub_left_green_old;//green
        }
        if (hubColor == R.color.color_F5A623) {
            icon = R.drawable.hub_left_orange_old;//orange
        }
        if (hubColor == R.color.color_ff4d63) {
            icon = R.drawable.hub_left_red_old;//red
        }
        if (hubColor == R.color.color_096DD9 || hubColor == R.color.color_4a90e2) {
            icon = R.drawable.hub_left_blue_old;//blue
        }
        return icon;
    }
}
