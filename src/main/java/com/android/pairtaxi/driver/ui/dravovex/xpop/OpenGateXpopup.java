/*
 * Shows a popup where the driver types a four-character code to open the gate for a channel order.
 * The close icon dismisses it. The open button checks the code's length and posts the order id and
 * code. On success it shows a toast, posts a MANUAL_GATE_OPENING event carrying the order id over
 * EventBus and dismisses. On failure it shows the exception message and stays open so the code can
 * be retried.
 */
package com.android.pairtaxi.driver.ui.dravovex.xpop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.event.MessageEvent;
import app.aop.SingleClick;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.LetmeEntryGateApi;
import com.android.pairtaxi.driver.R;
import com.hjq.base.action.ClickAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.tuo.customview.VerificationCodeView;

import org.greenrobot.eventbus.EventBus;

/**
 * 手动输入开关杆码输入框
 */
public class OpenGateXpopup extends CenterPopupView implements ClickAction, OnHttpListener<Object> {
    /**
     * Identifies the order the gate is opened for; it is sent with the code and carried in the
     * success event.
     */
    private String channelOrderId;

    private TextView titleText;
    private ImageView closeImage;
    private TextView noticeText;
    private VerificationCodeView codeView;
    private ShapeTextView openText;

    public OpenGateXpopup(@NonNull Context context, String channelOrderId) {
        super(context);
        this.channelOrderId = channelOrderId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleText = findViewById(R.id.tv_title);
        closeImage = findViewById(R.id.iv_close);
        noticeText = findViewById(R.id.tv_notice);
        codeView = findViewById(R.id.vcv_code);
        openText = findViewById(R.id.tv_open);

        // Both buttons go through onClick, which tells them apart by reference.
        setOnClickListener(closeImage, openText);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            dismiss();
        } else if (view == openText) {
            submitEntryCode();
        }
    }

    private void submitEntryCode() {
        // A non-null entry must be exactly four characters; any other length returns without a
        // message or request.
        if (codeView.getInputContent() != null) {
            if (codeView.getInputContent().length() != 4) {
                return;
            }
        }

        // The context is cast to Activity so the request is bound to that activity's lifecycle; a
        // non-Activity context throws ClassCastException here.
        EasyHttp.post(new ActivityLifecycle((Activity) getContext()))
                .api(new LetmeEntryGateApi()
                        .setChannelOrderId(channelOrderId)
                        .setEntryCode(codeView.getInputContent()))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The popup stays open after a failure, so the driver can correct the code
                        // and submit again.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        ToastUtils.show(getContext().getString(R.string.history_cutoff_succeed));
                        // Subscribers receive the order id, so they can tell which order's gate
                        // was opened by hand.
                        EventBus.getDefault().post(new MessageEvent("MANUAL_GATE_OPENING", channelOrderId));
                        //关闭弹窗
                        dismiss();
                    }
                });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_opengate;
    }

    /**
     * Required by OnHttpListener, since the popup passes itself to HttpCallback; results are
     * handled in the request's own callbacks.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }
}
