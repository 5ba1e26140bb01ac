/*
 * Lists transport hubs as recommendation cards, each colored by the hub's supply state. A card
 * shows the hub's distance from a given location, a recommendation label, queue minutes, and
 * either the average fare or the average distance. convert binds all of this from the
 * PoiTransportHubBean together with the adapter's location and sourceType. A tap on the card opens
 * HotspotDetailActivity with that hub.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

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

public class RecommendAdapter extends BaseQuickAdapter<PoiTransportHubBean, BaseViewHolder> {
    /**
     * Origin for the straight-line distance shown on each card. It is read on every bind, so
     * replacing it affects only rows bound afterwards.
     */
    public LatLng location;
    /**
     * Decides, together with the list size, whether the recommendation label is suppressed.
     */
    public String sourceType;

    public RecommendAdapter(List<PoiTransportHubBean> data, LatLng location, String sourceType) {
        super(R.layout.item_recommend, data);
        this.location = location;
        this.sourceType = sourceType;
    }

    @Override
    public void convert(BaseViewHolder helper, PoiTransportHubBean item) {
        // The hub color resource id chooses the left image, the status text and the tinted right
        // background. A color that matches none of the four leaves those views as a recycled row
        // last set them.
        if (item.getHubColor() == R.color.color_ff4d63) {
            helper.setImageResource(R.id.iv_leftImage, R.drawable.hub_left_red)
                    .setText(R.id.tv_status, getContext().getString(R.string.hotspotlist_veryshort))
                    .setBackgroundColor(R.id.ll_right_bg, ContextCompat.getColor(getContext(), R.color.color_0Eff4d63));
        } else if (item.getHubColor() == R.color.color_F5A623) {
            helper.setImageResource(R.id.iv_leftImage, R.drawable.hub_left_orange)
                    .setText(R.id.tv_status, getContext().getString(R.string.hotspotlist_short))
                    .setBackgroundColor(R.id.ll_right_bg, ContextCompat.getColor(getContext(), R.color.color_0EF5A623));
        } else if (item.getHubColor() == R.color.color_5FB760) {
            helper.setImageResource(R.id.iv_leftImage, R.drawable.hub_left_green)
                    .setText(R.id.tv_status, getContext().getString(R.string.hotspotlist_noshortage))
                    .setBackgroundColor(R.id.ll_right_bg, ContextCompat.getColor(getContext(), R.color.color_0E5FB760));
        } else if (item.getHubColor() == R.color.color_096DD9) {
            helper.setImageResource(R.id.iv_leftImage, R.drawable.hub_left_blue)
                    .setText(R.id.tv_status, getContext().getString(R.string.hotspotlist_toomuch))
                    .setBackgroundColor(R.id.ll_right_bg, ContextCompat.getColor(getContext(), R.color.color_0E096DD9));
        }
        helper.setBackgroundColor(R.id.cl_left_bg, ContextCompat.getColor(getContext(), item.getHubColor()))
                .setBackgroundColor(R.id.rl_right_arrow, ContextCompat.getColor(getContext(), item.getHubColor()));

        helper.setText(R.id.tv_placeName, item.getTransportName());

        // The gps list holds longitude at index 0 and latitude at index 1, while LatLng takes
        // latitude first.
        LatLng storeLatlng = new LatLng(item.getGps().get(1), item.getGps().get(0));
        float distance = AMapUtils.calculateLineDistance(storeLatlng, location);
        // A distance over 1000 m is rounded to whole km, so 2600 m gives "3km". From just above 0
        // up to 1000 m it shows metres, so 1000 gives "1000m". A distance of 0 shows nothing.
        helper.setText(R.id.tv_distance, (distance > 1000) ? (Math.round(distance / 1000) + "km") : ((distance <= 1000 && distance > 0) ? (Math.round(distance) + "m") : ""));
        // A single hub from the M_NOTIFY_TRANSHUB source shows no label. Otherwise the hub type
        // picks the label, and an unknown type hides it.
        if (getData().size() == 1 && "M_NOTIFY_TRANSHUB".equals(sourceType)) {
            helper.setVisible(R.id.tv_label, false);
        } else {
            if ("nearest".equals(item.getType())) {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_nearest)).setVisible(R.id.tv_label, true);
            } else if ("fastest".equals(item.getType())) {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_fastest)).setVisible(R.id.tv_label, true);
            } else if ("trip_more".equals(item.getType())) {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_tripmore)).setVisible(R.id.tv_label, true);
            } else if ("earn_best".equals(item.getType())) {
                helper.setText(R.id.tv_label, getContext().getString(R.string.recommend_earnbest)).setVisible(R.id.tv_label, true);
            } else {
                helper.setVisible(R.id.tv_label, false);
            }
        }
        // The label's stroke and text color follow the hub color even when the label is hidden.
        ShapeTextView shapeTextView = helper.getView(R.id.tv_label);
        shapeTextView.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(), item.getHubColor())).intoBackground();
        shapeTextView.getTextColorBuilder().setTextColor(ContextCompat.getColor(getContext(), item.getHubColor())).intoTextColor();

        helper.setText(R.id.tv_wait, formatCount(item.getQueueingMinutes()));
        // Without a positive average fare, the card falls back to the average distance in km. The
        // fare is truncated to an int, so 35.8 shows "35".
        if (item.getAvgDistanceFare() <= 0) {
            helper.setText(R.id.tv_DoFnum, formatCount(item.getAvgDistance()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_distance))
                    .setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_km));
        } else {
            helper.setText(R.id.tv_DoFnum, formatCount((int) item.getAvgDistanceFare()))
                    .setText(R.id.tv_distanceORfare, getContext().getString(R.string.recommend_item_fare))
                    .setText(R.id.tv_unit_DoF, getContext().getString(R.string.recommend_unit_fare));
        }
        // The listener is replaced on each bind, so a recycled card opens the hub it currently
        // shows.
        helper.getView(R.id.cl_recommend).setOnClickListener(v -> openDetail(item, v));
    }

    /**
     * Zero or negative counts show "--" instead of a number: 0 gives "--" and 12 gives "12".
     */
    public final String formatCount(int count) {
        if (count > 0) {
            return String.valueOf(count);
        } else {
            return "--";
        }
    }

    /**
     * The whole bean goes as the "mdata" extra, so it must be Parcelable or Serializable for
     * putExtra to accept it.
     */
    private void openDetail(PoiTransportHubBean item, View view) {
        getContext().startActivity(new Intent(getContext(), HotspotDetailActivity.class)
                .putExtra("mdata", item));
    }
}
