package app.ui.adapter;

import android.app.Activity;

import app.annotation.SingleClick;
import app.data.UserBean;
import app.data.UserSessionHelper;

import b.g.a.a.a.e_2;
import b.j.d.h_2;
import b.j.d.p.a_2;
import b.j.d.p.c_2;
import b.j.d.r.g_2;
import b.l.b.f_2;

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

/**
 * Vehicle plate list. Tapping a plate switches to that vehicle.
 */
public class VehicleListAdapter extends e_2<VehicleListBean, BaseViewHolder> implements c_2<Object> {

    /**
     * When true, a tap sends a status change before the vehicle switch.
     */
    public boolean selectable;

    public VehicleListAdapter(List<VehicleListBean> vehicleListBeanList, boolean selectable) {
        super(R.layout.item_vehiclelist, vehicleListBeanList);
        this.selectable = selectable;
    }

    @SingleClick
    @Override
    public void r(BaseViewHolder helper, VehicleListBean item) {
        helper.setText(R.id.tv_license, item.getVehicleNo());
        // Listeners are created on every bind, so each one captures its own row's item.
        helper.getView(R.id.tv_license).setOnClickListener(new VehicleClickListener(VehicleListAdapter.this,item));
        helper.getView(R.id.iv_delLicense).setOnClickListener(new DeleteClickListener(VehicleListAdapter.this));
    }

    /**
     * The vehicle switch is sent only from the status request's success callback, after the stored
     * user and the top refresh are updated.
     */
    public final void changeStatusThenSwitch(long vehicleId, String vehicleNo) {
        ((g_2) h_2.e(new ActivityLifecycle((Activity) getContext())).e(new ChangeStatusApi())).u(new a_2<HttpData<ChangeStatusBean>>(this) {
            @Override
            public void q(HttpData<ChangeStatusBean> result) {
                super.q(result);
                UserBean userBean = UserSessionHelper.getUser();
                // Copies the server's driver status into the stored user, so UserSessionHelper
                // readers see it.
                userBean.setDriverStatus(result.getData().getDriverStatus());
                UserSessionHelper.updateUser(userBean);
                g.b.a.c_2.c().k(new MessageEvent("INDEX_TOP_REFRESH"));
                changeVehicle(vehicleId, vehicleNo);
            }
        });
    }

    /**
     * After the server accepts the switch, the plate is stored locally and a confirmation popup is
     * shown. Confirm sends a status change, and cancel only posts INDEX_TOP_REFRESH.
     */
    public final void changeVehicle(long vehicleId, String vehicleNo) {
        ((g_2) h_2.e(new ActivityLifecycle((Activity) getContext())).e(new ChangeVehicleApi().setVehicleId(vehicleId))).u(new a_2<HttpData<String>>(this) {
            @Override
            public void q(HttpData<String> result) {
                super.q(result);
                UserBean userBean = UserSessionHelper.getUser();
                userBean.setVehicleNo(vehicleNo);
                UserSessionHelper.updateUser(userBean);
                new f_2.a_2(VehicleListAdapter.this.getContext()).j(true).m(new b.l.b.k.h_2() {
                    @Override
                    public void g(BasePopupView popupView) {
                        // DISMISS_XPOP is posted before delegating to super.
                        g.b.a.c_2.c().k(new MessageEvent("DISMISS_XPOP"));
                        super.g(popupView);
                    }
                }).b(VehicleListAdapter.this.getContext().getResources().getString(R.string.xpop_vehiclelist_changestatus_title),
                        String.format(VehicleListAdapter.this.getContext().getResources().getString(R.string.xpop_vehiclelist_changestatus_content), vehicleNo),
                        VehicleListAdapter.this.getContext().getResources().getString(R.string.common_cancel),
                        VehicleListAdapter.this.getContext().getResources().getString(R.string.common_confirm),
                        VehicleListAdapter.this::confirmChange, () -> g.b.a.c_2.c().k(new MessageEvent("INDEX_TOP_REFRESH")), false, R.layout.xpop_confirm_base).K();
            }
        });
    }

    private void confirmChange() {
        changeDriverStatus();
    }

    /**
     * The same status request as in changeStatusThenSwitch, but with no vehicle switch afterwards.
     */
    public final void changeDriverStatus() {
        ((g_2) h_2.e(new ActivityLifecycle((Activity) getContext()))
                .e(new ChangeStatusApi()))
                .u(new a_2<HttpData<ChangeStatusBean>>(this) {
                    @Override
                    public void q(HttpData<ChangeStatusBean> homeStatusBeanHttpData) {
                        super.q(homeStatusBeanHttpData);
                        UserBean userBean = UserSessionHelper.getUser();
                        userBean.setDriverStatus(homeStatusBeanHttpData.getData().getDriverStatus());
                        UserSessionHelper.updateUser(userBean);
                        g.b.a.c_2.c().k(new MessageEvent("INDEX_TOP_REFRESH"));
                    }
                });
    }

    @Override
    public void q(Object result) {

    }

    @Override
    public void X(Exception e) {

    }

}
