/*
 * Runs a vehicle check in a popup before the driver checks in. It combines three flags: a vehicle
 * is bound, the devices report normal, and the driver is operating. loadVehicleInfo sets the first
 * and third flags from the session user. checkDevices then asks the server for device status.
 * updateResult turns the three flags into the title and the OK button label. OK posts "CHECK_IN"
 * only when all three flags pass, then closes the popup. The switch button asks the server to
 * change the driver's status; on success it updates the session user and checks the result again.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.aop.SingleClick;
import app.data.UserBean;
import app.data.UserSessionHelper;
import common.event.MessageEvent;
import com.hjq.base.action.ClickAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.point.DeviceCheckApi;
import com.android.httplib.http.request.profile.ChangeStatusApi;
import com.android.httplib.http.response.pointbean.DeviceCheckBean;
import com.android.httplib.http.response.profilebean.ChangeStatusBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

import okhttp3.Call;

/**
 * 检车对话框
 */
public class ReportDetectionXpopup extends CenterPopupView implements ClickAction, OnHttpListener<Object> {

    public TextView titleView;
    public LinearLayout licenseLayout;
    public TextView licenseView;
    public ImageView licenseStateView;
    public LinearLayout gpsLayout;
    public TextView gpsDescriptionView;
    public ImageView gpsStateView;
    public LinearLayout operationsLayout;
    public TextView operationsView;
    public ImageView operationsStateView;
    public ShapeTextView switchView;
    public ShapeTextView okButton;
    public LinearLayout tipsLayout;

    public UserBean user;

    /**
     * All three flags start false. When no vehicle is bound, updateResult is never reached, so the
     * title and OK text keep their values from the layout.
     */
    public boolean vehicleBound, devicesNormal, operating;


    public ReportDetectionXpopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleView = (TextView) findViewById(R.id.tv_title);
        licenseLayout = (LinearLayout) findViewById(R.id.ll_license);
        licenseView = (TextView) findViewById(R.id.tv_license);
        licenseStateView = (ImageView) findViewById(R.id.iv_license_state);
        gpsLayout = (LinearLayout) findViewById(R.id.ll_gps);
        gpsDescriptionView = (TextView) findViewById(R.id.tv_gps_description);
        gpsStateView = (ImageView) findViewById(R.id.iv_gps_state);
        operationsLayout = (LinearLayout) findViewById(R.id.ll_operations);
        operationsView = (TextView) findViewById(R.id.tv_operations);
        operationsStateView = (ImageView) findViewById(R.id.iv_operations_state);
        switchView = (ShapeTextView) findViewById(R.id.tv_switch);
        okButton = (ShapeTextView) findViewById(R.id.btn_ok);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        // Both buttons go to onClick, where @SingleClick guards against repeated taps.
        setOnClickListener(switchView, okButton);
        // This must run after the lookups above, because it writes straight into these views.
        loadVehicleInfo();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_reportdetection;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view == switchView) {
            // This button is visible only when the driver is not in the "AVL" status.
            switchToOnline();
        } else if (view == okButton) {
            //报出检测
            if (vehicleBound && devicesNormal && operating) {
                // The event is sent only on a full pass. smartDismiss() runs on both outcomes.
                EventBus.getDefault().post(new MessageEvent("CHECK_IN"));
            }
            smartDismiss();
        }
    }

    /**
     * The popup is passed as the listener to each HttpCallback below. These shared hooks do
     * nothing, so all result handling lives in the inline callbacks.
     */
    @Override
    public void onSucceed(Object data) {

    }

    @Override
    public void onFail(Exception e) {

    }

    /**
     * Enables OK in both outcomes. A passing check labels it 报到 (check in), and a failing one
     * labels it 确定 (OK, which only closes the popup).
     */
    public final void updateResult() {

        if (vehicleBound && devicesNormal && operating) {
            okButton.setText("报到");
            titleView.setText("检测通过");
        } else {
            okButton.setText("确定");
            titleView.setText("检测未通过");
        }
        okButton.setEnabled(true);
    }

    public final void loadVehicleInfo() {
        user = UserSessionHelper.getUser();
        // Without a session user the popup closes and no flag or view is set.
        if (user == null) {
            dismiss();
        } else {

            // An empty vehicle number counts as unbound. The GPS and operations rows are hidden
            // and no device check is started.
            if (user.getVehicleNo().length() == 0) {
                vehicleBound = false;
                licenseView.setText("未绑定车辆");
                licenseStateView.setImageResource(R.drawable.ic_check_error);
                gpsLayout.setVisibility(View.GONE);
                operationsLayout.setVisibility(View.GONE);
            } else {
                vehicleBound = true;

                licenseView.setText(user.getVehicleNo());

                // Only the driver status "AVL" counts as operating. Any other value shows 休息
                // (resting) and reveals the switch button.
                if ("AVL".equals(user.getDriverStatus())) {

                    operating = true;
                    operationsView.setText("运营中");
                    operationsStateView.setImageResource(R.drawable.ic_check_right);
                    switchView.setVisibility(GONE);
                } else {

                    operating = false;
                    operationsView.setText("休息");
                    operationsStateView.setImageResource(R.drawable.ic_check_error);
                    switchView.setVisibility(VISIBLE);
                }
                // The device check runs only for a bound vehicle, because it sends the vehicle
                // number.
                checkDevices();
            }

        }
    }

    public final void checkDevices() {
        // OK stays disabled until updateResult() runs, which happens after the result, an empty
        // or missing result, or a failed request.
        okButton.setEnabled(false);

        gpsDescriptionView.setText(getContext().getString(R.string.xpop_devicecheck_status_checking));

        // The request uses the popup as its owner and sends the bound vehicle number.
        EasyHttp.get(this)
                .api(new DeviceCheckApi()
                        .setVehicleNo(user.getVehicleNo()))
                .request(new HttpCallback<HttpData<List<DeviceCheckBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<DeviceCheckBean>> data) {
                        List<DeviceCheckBean> list = data.getData();

                        // Resets the flag first, so each exit path below starts from a failed
                        // state unless showResult proves otherwise.
                        devicesNormal = false;

                        // A missing or empty device list is treated as a failed check.
                        if (list == null || list.size() == 0) {
                            gpsDescriptionView.setText(getContext().getString(R.string.xpop_devicecheck_status_fail));
                            updateResult();
                            return;
                        }

                        // The result appears after a one second delay, and the "checking" text
                        // stays visible until then.
                        postDelayed(() -> showResult(list), 1000);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        devicesNormal = false;
                        gpsDescriptionView.setText(getContext().getString(R.string.xpop_devicecheck_status_fail));
                        updateResult();
                    }

                    private void showResult(List<DeviceCheckBean> list) {
                        gpsStateView.setVisibility(View.VISIBLE);

                        StringBuffer sb = new StringBuffer();
                        boolean abnormal = false;
                        // Only the first abnormal device is described, because the loop breaks
                        // after it. If that device lists no items, the text stays empty but the
                        // check still fails.
                        for (DeviceCheckBean bean : list) {
                            if (!bean.isDeviceItemNormal()) {
                                abnormal = true;
                                gpsStateView.setImageResource(R.drawable.ic_check_error);

                                // Each item is followed by a space, so ["GPS", "camera"] becomes
                                // "GPS camera ".
                                List<String> items = bean.getDeviceItemResultList();
                                for (String item : items) {
                                    sb.append(item + " ");
                                }
                                break;
                            }
                        }

                        // devicesNormal is true only when no device is abnormal and no failure
                        // text was collected.
                        if (!abnormal && TextUtils.isEmpty(sb.toString())) {
                            devicesNormal = true;
                            gpsDescriptionView.setText(getContext().getString(R.string.xpop_devicecheck_status_normal));
                        } else {
                            devicesNormal = false;
                            gpsDescriptionView.setText(sb.toString());
                        }
                        updateResult();
                    }
                });
    }

    public final void switchToOnline() {

        // Sends a status change with no parameters. The returned status is written into the
        // session user.
        EasyHttp.post(this)
                .api(new ChangeStatusApi())
                .request(new HttpCallback<HttpData<ChangeStatusBean>>(this) {
                    // Overriding without calling super skips the base callback's start handling.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<ChangeStatusBean> data) {
                        ChangeStatusBean bean = data.getData();

                        user.setDriverStatus(bean.getDriverStatus());

                        // Saves the changed user to the session and posts "INDEX_TOP_REFRESH" so
                        // that subscribers can reload.
                        UserSessionHelper.updateUser(user);
                        EventBus.getDefault().post(new MessageEvent("INDEX_TOP_REFRESH"));

                        operating = true;
                        // The popup marks the driver as operating once the request succeeds. The
                        // title and label still depend on the vehicleBound and devicesNormal
                        // values already set.
                        updateResult();

                        operationsView.setText("运营中");
                        operationsStateView.setImageResource(R.drawable.ic_check_right);
                        switchView.setVisibility(GONE);
                    }
                });
    }
}
