/*
 * Lists the driver's vehicles and switches the active vehicle when a license is tapped. Requests
 * go through EasyHttp, bound to the adapter's context, which must be an Activity because of the
 * casts. On success the stored user from UserSessionHelper is updated and EventBus MessageEvents
 * are posted. After a switch, a confirm popup offers another driver-status change. The adapter is
 * itself the HTTP listener, so failures of these requests end in a toast.
 */
package app.ui.adapter;

import android.app.Activity;

import app.data.UserBean;
import app.data.UserSessionHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.profile.ChangeStatusApi;
import com.android.httplib.http.request.profile.ChangeVehicleApi;
import com.android.httplib.http.response.profilebean.ChangeStatusBean;
import com.android.httplib.http.response.profilebean.VehicleListBean;
import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.lxj.xpopup.core.BasePopupView;

import common.event.MessageEvent;

import java.util.List;

public class VehicleListAdapter extends BaseQuickAdapter<VehicleListBean, BaseViewHolder> implements OnHttpListener<Object> {

    /**
     * Public and mutable; VehicleClickListener reads it on each tap, so changing it affects later
     * taps without a rebind.
     */
    public boolean selectable;

    public VehicleListAdapter(List<VehicleListBean> vehicleListBeanList, boolean selectable) {
        super(R.layout.item_vehiclelist, vehicleListBeanList);
        this.selectable = selectable;
    }

    @Override
    public void convert(BaseViewHolder helper, VehicleListBean item) {
        helper.setText(R.id.tv_license, item.getVehicleNo());
        // Fresh listeners per bind tie each click to the item currently in the row.
        helper.getView(R.id.tv_license).setOnClickListener(new VehicleClickListener(VehicleListAdapter.this,item));
        helper.getView(R.id.iv_delLicense).setOnClickListener(new DeleteClickListener(VehicleListAdapter.this));
    }

    public final void changeStatusThenSwitch(long vehicleId, String vehicleNo) {
        // The vehicle switch is chained inside onSucceed, so if the status request fails no
        // ChangeVehicleApi call is made and only the toast appears.
        EasyHttp.post(new ActivityLifecycle((Activity) getContext())).api(new ChangeStatusApi()).request(new HttpCallback<HttpData<ChangeStatusBean>>(this) {
            @Override
            public void onSucceed(HttpData<ChangeStatusBean> result) {
                super.onSucceed(result);
                // Assumes a stored user and non-null response data; the copy is modified and then
                // written back.
                UserBean userBean = UserSessionHelper.getUser();
                userBean.setDriverStatus(result.getData().getDriverStatus());
                UserSessionHelper.updateUser(userBean);
                EventBus.getDefault().post(new MessageEvent("INDEX_TOP_REFRESH"));
                changeVehicle(vehicleId, vehicleNo);
            }
        });
    }

    public final void changeVehicle(long vehicleId, String vehicleNo) {
        // Only vehicleId is sent; vehicleNo is kept for the stored user and the dialog text.
        EasyHttp.post(new ActivityLifecycle((Activity) getContext())).api(new ChangeVehicleApi().setVehicleId(vehicleId)).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> result) {
                super.onSucceed(result);
                UserBean userBean = UserSessionHelper.getUser();
                userBean.setVehicleNo(vehicleNo);
                UserSessionHelper.updateUser(userBean);
                // The popup is destroyed on dismiss, and every dismissal, whether confirm or
                // cancel, posts "DISMISS_XPOP".
                new XPopup.Builder(VehicleListAdapter.this.getContext()).isDestroyOnDismiss(true).setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        EventBus.getDefault().post(new MessageEvent("DISMISS_XPOP"));
                        super.onDismiss(popupView);
                    }
                }).asConfirm(VehicleListAdapter.this.getContext().getResources().getString(R.string.xpop_vehiclelist_changestatus_title),
                        String.format(VehicleListAdapter.this.getContext().getResources().getString(R.string.xpop_vehiclelist_changestatus_content), vehicleNo),
                        VehicleListAdapter.this.getContext().getResources().getString(R.string.common_cancel),
                        VehicleListAdapter.this.getContext().getResources().getString(R.string.common_confirm),
                        VehicleListAdapter.this::confirmChange, () -> EventBus.getDefault().post(new MessageEvent("INDEX_TOP_REFRESH")), false, R.layout.xpop_confirm_base).show();
            }
        });
    }

    private void confirmChange() {
        changeDriverStatus();
    }

    /**
     * Sends the same status request as the first step of changeStatusThenSwitch, without chaining.
     * In selectable mode a confirmed dialog therefore sends ChangeStatusApi twice per switch.
     */
    public final void changeDriverStatus() {
        EasyHttp.post(new ActivityLifecycle((Activity) getContext()))
                .api(new ChangeStatusApi())
                .request(new HttpCallback<HttpData<ChangeStatusBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChangeStatusBean> homeStatusBeanHttpData) {
                        super.onSucceed(homeStatusBeanHttpData);
                        UserBean userBean = UserSessionHelper.getUser();
                        userBean.setDriverStatus(homeStatusBeanHttpData.getData().getDriverStatus());
                        UserSessionHelper.updateUser(userBean);
                        EventBus.getDefault().post(new MessageEvent("INDEX_TOP_REFRESH"));
                    }
                });
    }

    /**
     * Requests pass this adapter as their listener; successes are handled in their own anonymous
     * callbacks, so nothing is done here.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {
        // Shows the exception message for a failure of any of the three requests.
        ToastUtils.show(e.getMessage());
    }

}
