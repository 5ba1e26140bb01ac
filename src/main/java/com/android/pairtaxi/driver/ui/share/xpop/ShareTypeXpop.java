/*
 * Builds a bottom sheet that renders a share card and sends a snapshot of it to WeChat chat or
 * Moments through ShareHelper. One constructor supplies a ready bitmap and the other a
 * PoiTransportHubBean. onCreate binds every view, wires the close button and the two share
 * buttons, then calls updateView, which fills the card according to type. For "HUB_DETAIL" the
 * card is drawn from the hub bean's board list, and any other type shows the supplied bitmap. The
 * first share tap captures shareView into shareBitmap and later taps reuse it, while onDismiss
 * clears the image request on drawableView.
 */
package com.android.pairtaxi.driver.ui.share.xpop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import app.util.loader.ImageLoader;
import app.util3.ShareHelper;
import app.util3.DateUtils;

import com.hjq.base.action.ClickAction;

import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.widget.ImageScaleView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.lxj.xpopup.core.BottomPopupView;

import app.aop.SingleClick;

/**
 * @desc: 分享图片界面
 */
public class ShareTypeXpop extends BottomPopupView implements ClickAction {

    public ImageView closeView;
    public LinearLayout shareWechatView;
    public LinearLayout shareMomentsView;
    public ImageScaleView drawableView;
    public LinearLayout shareView;
    /**
     * Image shown in drawableView for every type except "HUB_DETAIL"; it stays null when the
     * hub-bean constructor is used.
     */
    public Bitmap bitmap;
    /**
     * Snapshot of shareView made on the first share tap and kept, so both share buttons send the
     * same image and later changes to the card do not reach it.
     */
    public Bitmap shareBitmap;
    public ImageView logoView;
    public TextView subTitleView;
    public ShapeRelativeLayout timeLayout;
    public TextView dateView;
    public TextView timeView;

    public ShapeLinearLayout infoLayout;
    public ImageView standIconView;
    public TextView hubNameView;
    public ImageView capacityStatusView;
    public ShapeLinearLayout singleInfoLayout;
    public TextView singleVehicleView;
    public TextView singleDemandDescView;
    public TextView singleDemandView;
    public TextView singleDemandUnitView;
    public TextView singleWaitTimeView;
    public TextView singleFareDescView;
    public TextView singleFareView;
    public TextView singleFareUnitView;
    public ShapeLinearLayout multiInfoLayout;
    public TextView multiStandName1View;
    public TextView multiVehicle1View;
    public TextView multiDemandDesc1View;
    public TextView multiDemand1View;
    public TextView multiDemandUnit1View;
    public TextView multiWaitTime1View;
    public TextView multiStandName2View;
    public TextView multiVehicle2View;
    public TextView multiDemandDesc2View;
    public TextView multiDemand2View;
    public TextView multiDemandUnit2View;
    public TextView multiWaitTime2View;

    //分享标题
    public String title;

    //分享类型
    public String type;

    //分享名称
    public String shareName;

    /**
     * Source data for the "HUB_DETAIL" card; null when the bitmap constructor is used.
     */
    public PoiTransportHubBean hubBean;

    /**
     * Used for image-based types: hubBean stays null here, so type must not be "HUB_DETAIL", whose
     * branch reads hubBean.
     */
    public ShareTypeXpop(@NonNull Context context, String title, String type, String shareName, Bitmap bitmap) {
        super(context);
        this.title = title;
        this.type = type;
        this.shareName = shareName;
        this.bitmap = bitmap;
    }

    /**
     * Used for "HUB_DETAIL": bitmap stays null here, so any other type would load a null bitmap
     * into drawableView.
     */
    public ShareTypeXpop(@NonNull Context context, String title, String type, String shareName, PoiTransportHubBean hubBean) {
        super(context);
        this.title = title;
        this.type = type;
        this.shareName = shareName;
        this.hubBean = hubBean;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_sharetype;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        closeView = findViewById(R.id.iv_close);
        shareView = findViewById(R.id.ll_share_view);
        logoView = findViewById(R.id.iv_logo);
        subTitleView = findViewById(R.id.tv_sub_title);
        timeLayout = findViewById(R.id.rl_time);
        dateView = findViewById(R.id.tv_date);
        timeView = findViewById(R.id.tv_time);
        shareWechatView = findViewById(R.id.ll_shareWechat);
        shareMomentsView = findViewById(R.id.ll_shareMoments);
        drawableView = findViewById(R.id.iv_drawable);

        standIconView = findViewById(R.id.iv_stand_icon);
        hubNameView = findViewById(R.id.tv_hub_name);
        capacityStatusView = findViewById(R.id.iv_capacity_status);
        infoLayout = findViewById(R.id.ll_info);
        singleInfoLayout = findViewById(R.id.ll_single_info);
        singleVehicleView = findViewById(R.id.tv_singleinfo_vehicle);
        singleDemandDescView = findViewById(R.id.tv_singleinfo_demand_desc);
        singleDemandView = findViewById(R.id.tv_singleinfo_demand);
        singleDemandUnitView = findViewById(R.id.tv_singleinfo_demand_unit);
        singleWaitTimeView = findViewById(R.id.tv_singleinfo_waittime);
        singleFareDescView = findViewById(R.id.tv_singleinfo_taxifare_desc);
        singleFareView = findViewById(R.id.tv_singleinfo_taxifare);
        singleFareUnitView = findViewById(R.id.tv_singleinfo_taxifare_unit);
        multiInfoLayout = findViewById(R.id.ll_multi_info);
        multiStandName1View = findViewById(R.id.tv_multi_stand_name1);
        multiVehicle1View = findViewById(R.id.tv_mutli_vehicle1);
        multiDemandDesc1View = findViewById(R.id.tv_info_demand_desc1);
        multiDemand1View = findViewById(R.id.tv_multi_demand1);
        multiDemandUnit1View = findViewById(R.id.tv_multi_demand_unit1);
        multiWaitTime1View = findViewById(R.id.tv_mutli_waittime1);
        multiStandName2View = findViewById(R.id.tv_multi_stand_name2);
        multiVehicle2View = findViewById(R.id.tv_mutli_vehicle2);
        multiDemandDesc2View = findViewById(R.id.tv_info_demand_desc2);
        multiDemand2View = findViewById(R.id.tv_multi_demand2);
        multiDemandUnit2View = findViewById(R.id.tv_multi_demand_unit2);
        multiWaitTime2View = findViewById(R.id.tv_mutli_waittime2);

        // Only these three views get the listener; onClick tells them apart by reference equality.
        setOnClickListener(closeView, shareWechatView, shareMomentsView);

        // Must come after the lookups above, because updateView writes into the bound views and
        // would hit nulls otherwise.
        updateView();
    }

    /**
     * Positive counts are shown as digits and zero or negative ones as a placeholder, e.g. 12
     * gives "12" and 0 gives "--".
     */
    public final String formatCount(int count) {
        if (count > 0) {
            return String.valueOf(count);
        }
        return "--";
    }

    /**
     * Maps the hub colour resource to the stand icon; both blue shades share one icon and any
     * unmatched colour falls back to the gray icon.
     */
    public final int getHubLeftDrawable(@ColorRes int color) {
        int left_drawable = R.drawable.hub_left_gray;
        if (color == R.color.color_5FB760) {
            left_drawable = R.drawable.hub_left_green;
        } else if (color == R.color.color_F5A623) {
            left_drawable = R.drawable.hub_left_orange;
        } else if (color == R.color.color_ff4d63) {
            left_drawable = R.drawable.hub_left_red;
        } else if (color == R.color.color_4a90e2 || color == R.color.color_096DD9) {
            left_drawable = R.drawable.hub_left_blue;
        }
        return left_drawable;
    }

    /**
     * Uses the same colour keys as getHubLeftDrawable, but an unmatched colour returns 0, which is
     * not a drawable id, instead of a fallback badge.
     */
    public final int getCapacityDrawable(@ColorRes int color) {
        int capacity_drawable = 0;
        if (color == R.color.color_5FB760) {
            capacity_drawable = R.drawable.share_capacity_ok;
        } else if (color == R.color.color_F5A623) {
            capacity_drawable = R.drawable.share_capacity_hot;
        } else if (color == R.color.color_ff4d63) {
            capacity_drawable = R.drawable.share_capacity_very_hot;
        } else if (color == R.color.color_4a90e2 || color == R.color.color_096DD9) {
            capacity_drawable = R.drawable.share_capacity_oversupply;
        }
        return capacity_drawable;
    }

    public final void updateView() {
        subTitleView.setText(title);
        // Date and time come from the clock when the card is filled, not from the hub data.
        dateView.setText(DateUtils.formatDay(System.currentTimeMillis()));
        timeView.setText(DateUtils.formatHourMinute(System.currentTimeMillis()));
        // Both content areas are hidden first so that only the branch matching type makes one
        // visible.
        drawableView.setVisibility(GONE);
        infoLayout.setVisibility(GONE);
        // Switching on a String needs a non-null type.
        switch (type) {
            case "HUB_DETAIL":
                infoLayout.setVisibility(VISIBLE);
                hubNameView.setText(hubBean.getTransportName());
                standIconView.setImageResource(getHubLeftDrawable(hubBean.getHubColor()));
                capacityStatusView.setImageResource(getCapacityDrawable(hubBean.getHubColor()));

                singleInfoLayout.setVisibility(GONE);
                multiInfoLayout.setVisibility(GONE);
                // Exactly one board uses the single panel; any other size uses the two-row panel,
                // which reads indexes 0 and 1, so the list must hold at least two boards, and
                // boards after the second are not shown.
                if (hubBean.getBoardList().size() == 1) {
                    singleInfoLayout.setVisibility(VISIBLE);
                    singleVehicleView.setText(formatCount(hubBean.getBoardList().get(0).getVehicleCount()));

                    // A positive passenger count shows the queue in persons; otherwise the trip
                    // count per hour is shown, e.g. passenCount 0 and tripCount 8 give the demand
                    // label, "8" and the per-hour unit.
                    if (hubBean.getBoardList().get(0).getPassenCount() > 0) {
                        singleDemandDescView.setText(getContext().getString(R.string.hotspotdetail_item_queuenumber));
                        singleDemandView.setText(formatCount(hubBean.getBoardList().get(0).getPassenCount()));
                        singleDemandUnitView.setText(getContext().getString(R.string.hotspotdetail_item_unit_person));
                    } else {
                        singleDemandDescView.setText(getContext().getString(R.string.hotspotdetail_item_demand));
                        singleDemandView.setText(formatCount(hubBean.getBoardList().get(0).getTripCount()));
                        singleDemandUnitView.setText(getContext().getString(R.string.recommend_unit_perhour));
                    }
                    singleWaitTimeView.setText(formatCount(hubBean.getBoardList().get(0).getQueueingMinutes()));
                    // With no positive fare the average distance in km is shown instead; otherwise
                    // the fare is truncated to an int, e.g. 23.7 shows "23".
                    if (hubBean.getBoardList().get(0).getAvgDistanceFare() <= 0) {
                        singleFareDescView.setText(getContext().getString(R.string.hotspotdetail_item_distance));
                        singleFareView.setText(formatCount(hubBean.getBoardList().get(0).getAvgDistance()));
                        singleFareUnitView.setText(getContext().getString(R.string.recommend_unit_km));
                    } else {
                        singleFareDescView.setText(getContext().getString(R.string.hotspotdetail_item_taxifare));
                        singleFareView.setText(formatCount((int) hubBean.getBoardList().get(0).getAvgDistanceFare()));
                        singleFareUnitView.setText(getContext().getString(R.string.hotspotdetail_item_unit_farehub));
                    }
                } else {
                    multiInfoLayout.setVisibility(VISIBLE);
                    multiStandName1View.setText(hubBean.getBoardList().get(0).getBoardName());
                    multiStandName2View.setText(hubBean.getBoardList().get(1).getBoardName());

                    multiVehicle1View.setText(formatCount(hubBean.getBoardList().get(0).getVehicleCount()));
                    multiVehicle2View.setText(formatCount(hubBean.getBoardList().get(1).getVehicleCount()));
                    // Each board chooses its demand label on its own, so the two rows can show
                    // different units.
                    if (hubBean.getBoardList().get(0).getPassenCount() > 0) {
                        multiDemandDesc1View.setText(getContext().getString(R.string.hotspotdetail_item_queuenumber));
                        multiDemand1View.setText(formatCount(hubBean.getBoardList().get(0).getPassenCount()));
                        multiDemandUnit1View.setText(getContext().getString(R.string.hotspotdetail_item_unit_person));
                    } else {
                        multiDemandDesc1View.setText(getContext().getString(R.string.hotspotdetail_item_demand));
                        multiDemand1View.setText(formatCount(hubBean.getBoardList().get(0).getTripCount()));
                        multiDemandUnit1View.setText(getContext().getString(R.string.recommend_unit_perhour));
                    }

                    if (hubBean.getBoardList().get(1).getPassenCount() > 0) {
                        multiDemandDesc2View.setText(getContext().getString(R.string.hotspotdetail_item_queuenumber));
                        multiDemand2View.setText(formatCount(hubBean.getBoardList().get(1).getPassenCount()));
                        multiDemandUnit2View.setText(getContext().getString(R.string.hotspotdetail_item_unit_person));
                    } else {
                        multiDemandDesc2View.setText(getContext().getString(R.string.hotspotdetail_item_demand));
                        multiDemand2View.setText(formatCount(hubBean.getBoardList().get(1).getTripCount()));
                        multiDemandUnit2View.setText(getContext().getString(R.string.recommend_unit_perhour));
                    }

                    multiWaitTime1View.setText(formatCount(hubBean.getBoardList().get(0).getQueueingMinutes()));
                    multiWaitTime2View.setText(formatCount(hubBean.getBoardList().get(1).getQueueingMinutes()));
                }
                break;
            // Hides the time stamp and centres the whole image, then deliberately continues into
            // the default branch to display it.
            case "HUB_HISTORY":
                timeLayout.setVisibility(GONE);
                drawableView.setMyScaleType("NONE");
                drawableView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // falls through to show the image
            default:
                // Every type other than "HUB_DETAIL" ends here and shows the supplied bitmap.
                drawableView.setVisibility(VISIBLE);
                ImageLoader.with(getContext())
                        .load(bitmap)
                        .into(drawableView);
                break;
        }
    }

    /** Glide lets go of the shared bitmap here, before the opener's dismiss callback recycles it. */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        ImageLoader.with(getContext()).clear(drawableView);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == closeView) {
            // Dismissing triggers onDismiss, which clears the image from drawableView.
            dismiss();
        } else if (view == shareWechatView) {
            // The card is captured only once, so the snapshot reflects the card as filled by
            // updateView.
            if (null == shareBitmap) {
                shareBitmap = ShareHelper.getInstance().captureView(shareView);
            }
            // The chat share name gets "_F" and the Moments share name "_FM", e.g. "hub" becomes
            // "hub_F".
            String realShareName = shareName + "_F";
            ShareHelper.getInstance().shareToWechat(shareBitmap, realShareName);
        } else if (view == shareMomentsView) {
            if (null == shareBitmap) {
                shareBitmap = ShareHelper.getInstance().captureView(shareView);
            }
            String realShareName = shareName + "_FM";
            ShareHelper.getInstance().shareToMoments(shareBitmap, realShareName);
        }
    }
}
