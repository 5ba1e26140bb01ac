/*
 * Binds each nearby stand to a row showing its name, passenger, vehicle and trip counts, distance
 * and a tint-dependent arrow. Tapping a row opens NearByStandDetailActivity with the adapter's
 * whole data list and the tapped row's position. convert forwards every bind to the static
 * convertItem, which reaches the adapter's context and click handler through the adapter argument
 * rather than through this.
 */
package app.ui.hotspot;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util3.DecimalMath;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.radar.activity.NearByStandDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.aspectj.lang.JoinPoint;

import java.io.Serializable;
import java.util.List;

/**
 * List adapter for nearby stands.
 */
public class NearbyHotspotsAdapter extends BaseQuickAdapter<HubStandListBean, BaseViewHolder> {

    public NearbyHotspotsAdapter(List<HubStandListBean> stands) {
        super(R.layout.item_nearbyhotspots, stands);
    }

    /**
     * The join point is not read here, and convert passes null for it.
     */
    public static final void convertItem(NearbyHotspotsAdapter NearbyHotspotsAdapter, final BaseViewHolder baseViewHolder, HubStandListBean hubStandListBean, JoinPoint joinPoint) {
        // A count of zero or below shows "--" instead of a formatted unit string. The same rule
        // applies to each of the three counts.
        baseViewHolder.setText(R.id.tv_standId, hubStandListBean.getStandName())
                .setText(R.id.tv_countPassen, hubStandListBean.getCountPassen() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_people), hubStandListBean.getCountPassen()) : "--")
                .setText(R.id.tv_countVehicle, hubStandListBean.getCountVehicle() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_vehicle), hubStandListBean.getCountVehicle()) : "--")
                .setText(R.id.tv_countTrip, hubStandListBean.getCountTrip() > 0 ? String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_trip), hubStandListBean.getCountTrip()) : "--");

        String strDist;
        // Distances of 1000 or more are divided by 1000 to zero decimal places and cast to int, so
        // only whole kilometres appear. Shorter distances are cast straight to int, so 850.7 shows
        // as 850 metres.
        if (hubStandListBean.getDist() >= 1000) {
            strDist = String.valueOf((int) DecimalMath.divideDouble(hubStandListBean.getDist(), 1000, 0));
            strDist = String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_km), strDist);
        } else {
            strDist = String.valueOf((int) hubStandListBean.getDist());
            strDist = String.format(NearbyHotspotsAdapter.getContext().getString(R.string.unit_x_m), strDist);
        }
        baseViewHolder.setText(R.id.tv_dist, strDist);

        // The tint is compared with colour resource ids. Red makes the passenger count and arrow
        // red, orange keeps grey text with an orange arrow, and any other value gets grey text
        // with the plain arrow. Each branch resets both the colour and the image, so a recycled
        // row never keeps the previous stand's look.
        if (hubStandListBean.getColorTint() == R.color.color_ff4d63) {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_ff4d63))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right_red);

        } else if (hubStandListBean.getColorTint() == R.color.color_F5A623) {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_666666))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right_orange);
        } else {
            baseViewHolder.setTextColor(R.id.tv_countPassen, ContextCompat.getColor(NearbyHotspotsAdapter.getContext(), R.color.color_666666))
                    .setImageResource(R.id.iv_arrow, R.drawable.arrow_right);
        }
        // The listener is replaced on every bind. A recycled holder therefore opens the position
        // it currently shows.
        baseViewHolder.getView(R.id.ll_item).setOnClickListener((View view) -> {
            NearbyHotspotsAdapter.openStandDetail(baseViewHolder, view);
        });
    }


    /**
     * The whole list from getData() is cast to Serializable for the extra; a list that is not
     * Serializable fails here with ClassCastException.
     */
    private void openStandDetail(BaseViewHolder holder, View view) {
        // The detail screen receives the full list plus the layout position. It can page from the
        // tapped stand to its neighbours.
        Context context = getContext();
        context.startActivity(new Intent(context, NearByStandDetailActivity.class)
                .putExtra("nearbystanddetail_list", (Serializable) getData())
                .putExtra("nearbystanddetail_position", holder.getLayoutPosition()));
    }

    /**
     * The adapter calls this for each visible row and passes itself as the adapter argument.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, HubStandListBean hubStandListBean) {
        convertItem(this, baseViewHolder, hubStandListBean, null);
    }

}
