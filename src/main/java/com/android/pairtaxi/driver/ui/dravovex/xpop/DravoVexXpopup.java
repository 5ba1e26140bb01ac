/*
 * Shows a centered popup that walks a driver through reserving a fast-channel spot. It opens on
 * the channel's notice image and text with a next button. Tapping next hides the notice and posts
 * a reservation for the channel code and vehicle number. The outcome replaces the notice with a
 * result panel, and setResultView wires that panel's buttons. On success the popup can no longer
 * be dismissed by back or outside touch, counts down to expiry, speaks the message and offers
 * navigation or the reservation history screen. onCreate binds every view field, so it must run
 * before the other methods.
 */
package com.android.pairtaxi.driver.ui.dravovex.xpop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.util.loader.ImageLoader;
import app.map.navigation.NavigationHelper;
import app.driver.core.common.util.stats.StatisticsReporter;
import app.speech.tts.SpeechManager;

import cn.iwgang.countdownview.CountdownView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.DravoVexAddOrderApi;
import com.android.httplib.http.response.fastchannelbean.DravoVexAddOrderBean;
import com.android.httplib.http.response.fastchannelbean.DravoVexListV2Bean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.activity.ReservationHistoryActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.base.action.ClickAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.makeramen.roundedimageview.RoundedImageView;

import okhttp3.Call;

/**
 * 快速通道对话框
 */
public class DravoVexXpopup extends CenterPopupView implements ClickAction, OnHttpListener<Object> {
    /**
     * The constructor casts the given context to Activity, so passing a non-Activity context
     * throws ClassCastException; the request is bound to this activity's lifecycle.
     */
    private Activity activity;
    //通道信息
    private DravoVexListV2Bean.mList channel;
    //车牌号码
    private String vehicleNo;
    //预约车位信息
    private DravoVexAddOrderBean addOrderBean;

    /**
     * Views of the first stage, the channel notice with its next button.
     */
    private ShapeLinearLayout nextLayout;
    private RoundedImageView noticeImage;
    private TextView courtesyBusText;
    private ShapeTextView nextText;

    /**
     * Views of the second stage, the reservation result panel.
     */
    private LinearLayout appointmentResultsLayout;
    private ImageView closeImage;
    private ImageView resultImage;
    private TextView titleText;
    private TextView contentText;
    private CountdownView countdownView;
    private ShapeTextView naviText;

    /**
     * Shown from the request's start until its end.
     */
    private ProgressBar progressBar;

    public DravoVexXpopup(@NonNull Context context, DravoVexListV2Bean.mList channel, String vehicleNo) {
        super(context);
        this.activity = (Activity) context;
        this.channel = channel;
        this.vehicleNo = vehicleNo;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        nextLayout = findViewById(R.id.ll_next);
        noticeImage = findViewById(R.id.iv_img);
        courtesyBusText = findViewById(R.id.tv_courtesy_bus);
        nextText = findViewById(R.id.tv_next);

        appointmentResultsLayout = findViewById(R.id.ll_appointment_results);
        closeImage = findViewById(R.id.iv_close);
        resultImage = findViewById(R.id.iv_result);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        countdownView = findViewById(R.id.cdv_time);
        naviText = findViewById(R.id.tv_navi);

        progressBar = findViewById(R.id.progressBar);

        // Only the next button goes through onClick; the result panel's buttons get lambda
        // listeners in setResultView instead.
        setOnClickListener(nextText);

        // The popup always opens on the notice stage with the result panel hidden.
        showNotice();
    }

    /**
     * 预约车位
     */
    private void requestAddOrder() {
        // ActivityLifecycle ties the request to the activity passed to the constructor.
        EasyHttp.post(new ActivityLifecycle(activity))
                .api(new DravoVexAddOrderApi()
                        .setChannelCode(channel.getChannelCode())
                        .setVehicleNo(vehicleNo))
                .request(new HttpCallback<HttpData<DravoVexAddOrderBean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                        progressBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        setResultView(false, e.getMessage());
                        // Hidden here and again in onEnd, so the spinner is gone whichever
                        // callback runs last.
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onSucceed(HttpData<DravoVexAddOrderBean> result) {
                        // Must be stored before setResultView(true), because the success branch
                        // reads channel name, minutes, expiry and coordinates from it.
                        addOrderBean = result.getData();
                        setResultView(true, "");
                        StatisticsReporter.report(getContext(), "CHANNEL_REQUEST");
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        progressBar.setVisibility(GONE);
                    }
                });
    }

    /**
     * 显示通道公告
     */
    private void showNotice() {
        nextLayout.setVisibility(VISIBLE);
        appointmentResultsLayout.setVisibility(GONE);

        // The notice image is center-cropped and then circle-cropped, with a placeholder shown
        // until it loads.
        ImageLoader.with(this)
                .load(channel.getNoticeImage())
                .placeholder(R.drawable.dravovex_holder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .circleCrop()
                .into(noticeImage);

        courtesyBusText.setText(channel.getNotice());
    }

    /**
     * 预约结果显示
     *
     * @param isSucceed
     * @param mesage
     */
    private void setResultView(boolean isSucceed, String mesage) {
        // The notice layout was already hidden by onClick, so after this call only the result
        // panel is visible.
        appointmentResultsLayout.setVisibility(VISIBLE);
        if (isSucceed) {
            //预约成功后不允许通过返回键或点击外部关闭
            popupInfo.isDismissOnBackPressed = popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
            // Close is the way out on success, since back and outside touch no longer dismiss.
            closeImage.setVisibility(VISIBLE);
            resultImage.setImageResource(R.drawable.dravovex_succeed);
            titleText.setText(getContext().getString(R.string.dravovex_reservation_succeed));

            String result = String.format(getContext().getString(R.string.dravovex_reservation_content),
                    addOrderBean.getChannelName(),
                    addOrderBean.getValidMinute());
            // The minutes are located by text search, so if the formatted string reads "...15..."
            // startIndex points at '1', endIndex just past '5', and the span then colors through
            // endIndex + 2, two characters beyond the number.
            int startIndex = result.indexOf(String.valueOf(addOrderBean.getValidMinute()));
            int endIndex = startIndex + String.valueOf(addOrderBean.getValidMinute()).length();

            SpannableStringBuilder style = new SpannableStringBuilder(result);
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_00A0A8)), startIndex, endIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(style);

            // The countdown starts only while the expiry time is still ahead of the device clock;
            // otherwise it is left unstarted.
            long time = addOrderBean.getExpires() - System.currentTimeMillis();
            if (time > 0) {
                countdownView.start(time);
            }

            naviText.setText(getContext().getString(R.string.dravovex_reservation_navi));
            naviText.setOnClickListener(v -> onNaviClick(v));
            closeImage.setOnClickListener(v -> onCloseClick(v));

            //语音播放预约结果
            SpeechManager.getInstance(getContext()).speak(contentText.getText().toString());
        } else {
            // INVISIBLE hides the close icon but keeps its space in the layout; on failure the
            // confirm button closes the popup.
            closeImage.setVisibility(INVISIBLE);
            resultImage.setImageResource(R.drawable.dravovex_failed);
            titleText.setText(getContext().getString(R.string.dravovex_reservation_failed));
            contentText.setText(mesage);

            // A failed reservation has no expiry, so the countdown is removed from the layout.
            countdownView.setVisibility(GONE);

            naviText.setText(getContext().getString(R.string.common_confirm));
            naviText.setOnClickListener(v -> onConfirmClick(v));

            //语音播放预约结果
            SpeechManager.getInstance(getContext()).speak(titleText.getText().toString() + mesage);
        }
    }

    /**
     * 关闭弹窗后打开快速通道使用记录
     *
     * @param view
     */
    private void onCloseClick(View view) {
        // dismissWith runs the callback after the popup has closed, so the history screen opens
        // only once the popup is gone.
        dismissWith(() -> {
            openReservationHistory();
        });
    }

    /**
     * 去导航到预约车位
     *
     * @param view
     */
    private void onNaviClick(View view) {
        // Navigation targets the reserved spot's coordinates; this button is wired only in the
        // success branch, where addOrderBean is set.
        new NavigationHelper().navigate(getContext(),
                addOrderBean.getLat(),
                addOrderBean.getLng(),
                true,
                "ReservationHistory");
        dismiss();
    }

    /**
     * 确认后，点击关闭
     * @param view
     */
    private void onConfirmClick(View view) {
        dismiss();
    }

    private void openReservationHistory() {
        getContext().startActivity(new Intent(getContext(), ReservationHistoryActivity.class));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_dravovex;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Hiding the notice at once removes the next button, so a second tap cannot start another
        // reservation.
        if (view == nextText) {
            nextLayout.setVisibility(GONE);
            requestAddOrder();
        }
    }

    /**
     * Required by OnHttpListener; the popup passes itself to HttpCallback, and the request's own
     * callbacks handle the result.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

}
