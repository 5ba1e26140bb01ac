/*
 * Builds the driver's side drawer of shortcuts. onCreate reads the session user, places the panel
 * below the status bar plus a 50 dp band, binds the rows to onClick, and applies the two
 * constructor flags through initData. onClick opens a screen or browser page, or posts an event,
 * and then closes the drawer. Each onShow writes the stored driver name and requests the point
 * overview, and a successful reply writes the balance into the integral label. The drawer is
 * registered on EventBus from onCreate to onDestroy, and in that time a USERNAME_CHANGED event
 * replaces the shown name.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.aop.SingleClick;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.DensityUtil;
import common.event.MessageEvent;
import com.hjq.base.action.ClickAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.point.PointOverviewApi;
import com.android.httplib.http.response.pointbean.PointOverviewBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.battery.activity.BatteryDetailActivity;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointActivity;
import com.android.pairtaxi.driver.ui.dravovex.activity.DravoVexActivity;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioHistoryActivity;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;
import com.android.pairtaxi.driver.ui.msg.activity.MsgActivity;
import com.android.pairtaxi.driver.ui.personal.activity.MyQrCodeActivity;
import com.android.pairtaxi.driver.ui.personal.activity.UserInfoActivity;
import com.android.pairtaxi.driver.ui.setting.activity.AboutActivity;
import com.android.pairtaxi.driver.ui.setting.activity.CustomerServiceActivity;
import com.android.pairtaxi.driver.ui.setting.activity.SettingActivity;
import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.lxj.xpopup.core.DrawerPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Side drawer of driver shortcuts. It is also its own OnHttpListener, so the points request in onShow()
 * forwards its callbacks to the empty onSucceed and onFail below.
 */
public class SlideDrawerXpopup extends DrawerPopupView implements ClickAction, OnHttpListener<Object> {

    /**
     * Holds the constructor's context cast to Activity. It starts every screen, loads the string
     * resources and ties the HTTP request to the Activity's lifecycle.
     */
    private Activity activity;
    private RelativeLayout topLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView userIntegralView;
    private LinearLayout qrCodeLayout;
    private LinearLayout msgLayout;
    private ShapeView redPointView;
    private LinearLayout shareLayout;
    private LinearLayout integralLayout;
    private LinearLayout quickLayout;
    private LinearLayout selfCheckLayout;
    private LinearLayout batteryLayout;
    private LinearLayout waitHistoryLayout;
    private LinearLayout checkPointLayout;
    private LinearLayout digitalTripLayout;
    private LinearLayout settingLayout;
    private LinearLayout serviceLayout;
    private LinearLayout aboutLayout;
    private ShapeTextView incompleteView;

    private UserBean userInfo;

    /**
     * Both flags are fixed at construction and read only once, in initData(). Showing the same
     * instance again does not refresh the badges.
     */
    private boolean hasRedPoint;

    private boolean showIncomplete;

    /**
     * The context must be an Activity, or the cast throws ClassCastException during construction.
     */
    public SlideDrawerXpopup(@NonNull Context context, boolean hasUnread, boolean showIncomplete) {
        super(context);
        this.activity = (Activity) context;
        this.hasRedPoint = hasUnread;
        this.showIncomplete = showIncomplete;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_slidedrawer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        userInfo = UserSessionHelper.getUser();
        // getIdentifier returns 0 when the framework has no such dimen, and the next line then
        // uses a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        // The cast requires the popup's layout params to be MarginLayoutParams. The new margin is
        // written into the existing params object.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // For example, a 72 px status bar and 150 px from dp2px(activity, 50) give a top margin of
        // 72 + 150 - 1 = 221 px.
        layoutParams.topMargin = statusBarHeight + DensityUtil.dp2px(activity, 50) - 1;
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        avatarView = (ImageView) findViewById(R.id.iv_userAvatar);
        userNameView = (TextView) findViewById(R.id.tv_userName);
        userIntegralView = (TextView) findViewById(R.id.tv_userIntegral);
        qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qc);
        msgLayout = (LinearLayout) findViewById(R.id.ll_msg);
        redPointView = (ShapeView) findViewById(R.id.sv_redpoint);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        integralLayout = (LinearLayout) findViewById(R.id.ll_interal);
        quickLayout = (LinearLayout) findViewById(R.id.ll_quick);
        selfCheckLayout = (LinearLayout) findViewById(R.id.ll_selfcheck);
        batteryLayout = (LinearLayout) findViewById(R.id.ll_battery);
        waitHistoryLayout = (LinearLayout) findViewById(R.id.ll_wait_his);
        checkPointLayout = (LinearLayout) findViewById(R.id.ll_check_point);
        incompleteView = (ShapeTextView) findViewById(R.id.stv_incomplete);
        digitalTripLayout = (LinearLayout) findViewById(R.id.ll_digtal_trip);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        // Only these fourteen views route taps to onClick(). The avatar, name, integral label, red
        // dot and badge are not bound and ignore taps.
        setOnClickListener(topLayout, qrCodeLayout, msgLayout, shareLayout, integralLayout, quickLayout, selfCheckLayout, batteryLayout, waitHistoryLayout, checkPointLayout, digitalTripLayout, settingLayout, serviceLayout, aboutLayout);
        // initData() needs redPointView and incompleteView, so it must run after the findViewById
        // calls above.
        initData();
    }

    /**
     * Views are matched by identity against the fields set in onCreate(). The self-check row starts no
     * screen; it only posts "DIVECE_CHECK" for its subscriber. smartDismiss() runs after every click, even
     * one that matches no branch.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == topLayout) {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
        } else if (view == qrCodeLayout) {
            activity.startActivity(new Intent(activity, MyQrCodeActivity.class));
        } else if (view == msgLayout) {
            activity.startActivity(new Intent(activity, MsgActivity.class));
        } else if (view == shareLayout) {
            // This row and the digital-trip row open a fixed web page in BrowserActivity, titled
            // with a string resource, rather than a dedicated screen.
            BrowserActivity.start(getContext(), "https://api.example/d/wxs.html", activity.getString(R.string.drawer_share));
        } else if (view == integralLayout) {
            activity.startActivity(new Intent(activity, IntegralActivity.class));
        } else if (view == quickLayout) {
            activity.startActivity(new Intent(activity, DravoVexActivity.class));
        } else if (view == selfCheckLayout) {
            //发送设备自检事件
            EventBus.getDefault().post(new MessageEvent("DIVECE_CHECK"));
        } else if (view == batteryLayout) {
            activity.startActivity(new Intent(activity, BatteryDetailActivity.class));
        } else if (view == waitHistoryLayout) {
            activity.startActivity(new Intent(activity, BriteLioHistoryActivity.class));
        } else if (view == checkPointLayout) {
            activity.startActivity(new Intent(activity, CheckPointActivity.class));
        } else if (view == digitalTripLayout) {
            BrowserActivity.start(getContext(), "https://api.example/admin/d/st.html", activity.getString(R.string.drawer_digtaltrip_title));
        } else if (view == settingLayout) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (view == serviceLayout) {
            activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
        } else if (view == aboutLayout) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        }
        smartDismiss();
    }

    private void initData() {
        // GONE removes the dot and badge from layout entirely, instead of leaving empty space.
        redPointView.setVisibility(hasRedPoint ? VISIBLE : GONE);
        incompleteView.setVisibility(showIncomplete ? VISIBLE : GONE);
    }
    @Override
    public void onShow() {
        super.onShow();
        // The name comes from the session snapshot taken in onCreate(), so onShow() must run after onCreate(). Later
        // changes reach the view only through USERNAME_CHANGED.
        userNameView.setText(userInfo.getDriverName());
        // ActivityLifecycle binds the request to the host Activity's lifecycle. Passing this
        // drawer to the HttpCallback makes it the listener the callback forwards to.
        EasyHttp.get(new ActivityLifecycle(activity))
                .api(new PointOverviewApi())
                .request(new HttpCallback<HttpData<PointOverviewBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<PointOverviewBean> data) {
                        PointOverviewBean pointOverview = data.getData();
                        // The balance fills the placeholder in the drawer_integral format string.
                        // Until a reply succeeds, the label keeps whatever text it had before.
                        userIntegralView.setText(String.format(activity.getString(R.string.drawer_integral), pointOverview.getBalance()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The superclass call hands the failure to this drawer's own empty onFail,
                        // so no error is shown here.
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onDismiss() {
        // Nothing beyond the base behaviour happens on dismiss. The EventBus registration stays
        // until onDestroy().
        super.onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onCreate(). Without it, EventBus would keep referencing
        // the destroyed drawer and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // A null message would throw NullPointerException from the string switch. Any message
        // other than USERNAME_CHANGED is ignored.
        switch (event.getMessage()) {
            case "USERNAME_CHANGED":
                // The event's data must be a String, or the cast throws ClassCastException.
                userNameView.setText((String) event.getData());
                break;
        }
    }

    /**
     * Receives what the inner callback in onShow() passes on. These are left empty, so success and
     * failure add nothing here.
     */
    @Override
    public void onSucceed(Object result) {

    }

    /**
     * Empty like onSucceed, so nothing reports a failed points request.
     */
    @Override
    public void onFail(Exception e) {

    }
}
