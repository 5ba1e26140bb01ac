/*
 * Shows a popup attached horizontally to an anchor, holding a CountdownView that runs forward from
 * the elapsed time given to the constructor. onCreate starts a tick at once. Each tick shows the
 * current value, adds one second and posts itself again, so the chain runs until destroy() removes
 * it. Tapping the close icon dismisses the popup early.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.aop.SingleClick;
import app.util3.DensityUtil;
import app.util3.DisplayUtils;
import com.hjq.base.action.ClickAction;

import cn.iwgang.countdownview.CountdownView;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.HorizontalAttachPopupView;

/**
 * Popup that shows a running count-up, refreshed each second, and calls dismiss() ten seconds after onCreate().
 */
public class TimingWaitXpopup extends HorizontalAttachPopupView implements ClickAction {

    private LinearLayout timeLayout;
    private CountdownView countdownView;
    private ImageView closeView;

    /**
     * Milliseconds the next tick will show. For example, a value of 65000 is shown first, then
     * 66000 a second later.
     */
    private long elapsedTime;
    private Runnable tickRunnable;
    private Runnable dismissRunnable;

    public TimingWaitXpopup(@NonNull Context context, long elapsedTime) {
        super(context);
        this.elapsedTime = elapsedTime;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_timingwait;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayUtils.logDisplayMetrics(getContext());
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        countdownView = (CountdownView) findViewById(R.id.cdv_time);
        closeView = (ImageView) findViewById(R.id.iv_close);
        setOnClickListener(closeView);
        // The runnable is kept in a field so destroy() can remove this exact instance from the
        // view's queue.
        tickRunnable = () -> tick();
        // A delay of 0 shows the starting value on the first pass rather than after one second.
        scheduleTick(0);
        dismissRunnable = this::dismiss;
        // dismiss() runs after 10000 ms whether or not the close icon was tapped.
        postDelayed(dismissRunnable, 10000);
    }

    @Override
    public int getMaxWidth() {
        // Limits the popup to the screen width minus dp2px(10), so it never spans the whole
        // screen.
        return DisplayUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 10);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the pending tick ends the self-reposting chain. Otherwise tick() would keep
        // updating a destroyed view.
        removeCallbacks(tickRunnable);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == closeView) {
            dismiss();
        }
    }

    private void tick() {
        countdownView.updateShow(elapsedTime);
        elapsedTime += 1000;
        scheduleTick(1000);
    }

    /**
     * Posts through this view's own message queue, so each tick runs on the UI thread.
     */
    public final void scheduleTick(long delayMillis) {
        postDelayed(tickRunnable, delayMillis);
    }
}
