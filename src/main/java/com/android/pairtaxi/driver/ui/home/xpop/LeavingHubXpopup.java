/*
 * Shows a centred popup about the driver's hub check-in, and popupType picks which of four layouts
 * it shows. The caller passes the stay duration in milliseconds and the type. onCreate binds the
 * views and reads the current user, then calls updateStatus. updateStatus loads the last check-in
 * hub name for that user and sets each text and its visibility. In the leaving and default cases,
 * setShortHaulText turns the stay duration into a capped point value for mileages 5 and 10. The
 * close icon and the OK button both just dismiss.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.aop.SingleClick;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.DecimalMath;

import com.hjq.base.action.ClickAction;

import com.android.pairtaxi.driver.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;
import com.tencent.mmkv.MMKV;

import timber.log.Timber;

/**
 * <pre>
 * desc   : 检入离开范围弹窗
 * </pre>
 */
public class LeavingHubXpopup extends CenterPopupView implements ClickAction {
    public long durationMillis;//停留时长
    public int popupType;//弹窗类型
    public String hubName;//枢纽名称

    public UserBean hubService;//账号信息

    public ImageView closeImage;
    public TextView waitTimeText;//等待时长
    public TextView polygonNameText;//枢纽信息
    public TextView shortHaul5Text;
    public TextView shortHaul10Text;

    public ShapeTextView okButton;//确定按钮
    public TextView exceptionsText;//异常信息
    public ShapeLinearLayout shortLayout;

    public LeavingHubXpopup(@NonNull Context context, long durationMillis, int popupType) {
        super(context);
        this.durationMillis = durationMillis;
        this.popupType = popupType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hubService = UserSessionHelper.getUser();
        closeImage = findViewById(R.id.iv_close);
        waitTimeText = findViewById(R.id.tv_waitTime);
        polygonNameText = findViewById(R.id.tv_polygonName);
        shortHaul5Text = findViewById(R.id.tv_short_haul5);
        shortHaul10Text = findViewById(R.id.tv_short_haul10);
        okButton = findViewById(R.id.tv_ok);
        exceptionsText = findViewById(R.id.tv_exceptions);
        shortLayout = findViewById(R.id.ll_short);

        setOnClickListener(closeImage, okButton);

        //界面数据赋值
        updateStatus();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_leavinghub;
    }

    /**
     * 离开了还未到其他枢纽展示
     * @param mileage
     * @param txt
     */
    public final void setShortHaulText(int mileage, TextView txt) {
        // Stay length in 30-minute units: 45 minutes (2,700,000 ms) gives 1.5.
        double duration = durationMillis / 60000.0 / 30.0;
        // Points are (15 - mileage) times the 30-minute units, formatted with no decimals and
        // parsed back to an int: mileage 5 with 1.5 units gives 15.
        int point = Integer.parseInt(DecimalMath.multiplyToString(String.valueOf(15 - mileage), String.valueOf(duration),0));
        Timber.d("point:" + point);
        // Clamps to 0..15: mileage 10 after 120 minutes gives 5 × 4 = 20, which is cut to 15.
        if (point <= 0) point = 0;
        if (point > 15) point = 15;
        txt.setText(String.format(getContext().getString(R.string.home_short_haul), mileage, point));
    }

    /***
     * 更新当前状态
     */
    public final void updateStatus() {
        // The key joins a fixed prefix with the user's mobile, so each account keeps its own last
        // hub, and "枢纽" is used when none is stored. This relies on hubService, which onCreate
        // sets before calling this.
        hubName = MMKV.defaultMMKV().decodeString("LAST_CHECKIN_HUBNAME"+hubService.getMobile(), "枢纽");
        // Type 0 means still inside the hub after more than three hours and shows the exception
        // text. Type 1 means the driver left the hub. Type 2 means the vehicle or operating status
        // changed and the check-in ended. Any other value shows the last check-in hub.
        switch (popupType) {
            case 0:
                polygonNameText.setText("您已在"+ hubName +"范围");
                waitTimeText.setText("报到等待已超过3个小时");
                polygonNameText.setVisibility(View.VISIBLE);
                exceptionsText.setVisibility(View.VISIBLE);
                shortLayout.setVisibility(View.GONE);
                break;
            case 1:
                polygonNameText.setVisibility(View.VISIBLE);
                exceptionsText.setVisibility(View.GONE);
                shortLayout.setVisibility(View.VISIBLE);
                polygonNameText.setText("您已离开\n"+ hubName +"范围");
                // Integer division gives whole minutes, shown as at least 1: 30,000 ms gives 0, so
                // "1" is shown, and 125,000 ms gives 2.
                String duration = (durationMillis / 60000 > 0 ? durationMillis / 60000 : 1 ) + getContext().getString(R.string.recommend_unit_min);
                waitTimeText.setText(String.format(getContext().getString(R.string.home_checkin_duration),duration));
                setShortHaulText(5, shortHaul5Text);
                setShortHaulText(10, shortHaul10Text);
                break;
            case 2:
                waitTimeText.setText("您已切换绑定车辆或运营状态,本次报到结束");
                polygonNameText.setVisibility(View.GONE);
                exceptionsText.setVisibility(View.GONE);
                shortLayout.setVisibility(View.GONE);
                break;
             default:
                 polygonNameText.setText("上次报到枢纽\n"+hubName);
                 String txt = (durationMillis / 60000 > 0 ? durationMillis / 60000 : 1 ) + getContext().getString(R.string.recommend_unit_min);
                 waitTimeText.setText(String.format(getContext().getString(R.string.home_checkin_duration),txt));
                 setShortHaulText(5, shortHaul5Text);
                 setShortHaulText(10, shortHaul10Text);
                 polygonNameText.setVisibility(View.VISIBLE);
                 exceptionsText.setVisibility(View.GONE);
                 shortLayout.setVisibility(View.VISIBLE);
                 break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // 确定按钮、关闭按钮
        if (v == closeImage || v == okButton) {
            // The close and OK buttons have the same effect, so there is no separate confirm
            // action.
            dismiss();
            return;
        }
    }
}
