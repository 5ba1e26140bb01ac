/*
 * Lists the driver's channel orders and offers navigation and gate opening on in-progress rows.
 * convert maps the order status to a label, shows the function row only for SUCCESS orders, and
 * wires the navigate and open buttons. Tapping open sends a gate verification request through
 * requestOpenGate. Once that request succeeds, showOpenGateDialog shows a popup that neither the
 * back key nor an outside touch can dismiss.
 */
package app.dravovex.adapter;

import android.app.Activity;
import android.view.View;

import app.aop.SingleClick;
import app.map.navigation.NavigationHelper;
import app.util3.DateUtils;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.OpenGateVerifiApi;
import com.android.httplib.http.response.fastchannelbean.OrderByDriverBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.xpop.OpenGateXpopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * The adapter itself is the OnHttpListener handed to the request callback in requestOpenGate.
 */
public class HistoryAdapter extends BaseQuickAdapter<OrderByDriverBean, BaseViewHolder> implements OnHttpListener<Object> {

    public HistoryAdapter(List<OrderByDriverBean> userPoints) {
        super(R.layout.item_history, userPoints);
    }


    @Override
    public void convert(BaseViewHolder helper, OrderByDriverBean item) {
        // Status must be non-null, since a switch on a null String throws NullPointerException.
        String status = item.getStatus();
        String statusText="";
        // A status outside these four cases leaves the label empty.
        switch (status){
            case "SUCCESS":
                statusText=getContext().getString(R.string.history_tab_underway);
                break;
            case "USED":
                statusText =getContext().getString(R.string.history_tab_used);
                break;
            case "CANCEL":
                statusText =  getContext().getString(R.string.history_tab_canceled);
                break;
            case "EXPIRE":
                statusText = getContext().getString(R.string.history_tab_expired);
                break;
        }
        // 绑定数据
        helper.setText(R.id.tv_status, statusText)
                .setText(R.id.tv_channel, item.getChannelName())
                .setText(R.id.tv_crt_time, DateUtils.formatMinute(item.getOrderTime()))
                .setText(R.id.tv_expire_time, DateUtils.formatMinute(item.getExpires()))
                .setText(R.id.tv_vehicle, item.getVehicleNo())
                .setText(R.id.tv_integral, "-"+item.getPoint());
        // Navigation and gate buttons are only offered while the order is SUCCESS, which the label
        // shows as underway.
        helper.setGone(R.id.ll_func, !"SUCCESS".equals(item.getStatus()));
        // Listeners are reattached on every bind so a recycled row acts on its current item.
        helper.getView(R.id.tv_nav).setOnClickListener(v -> navigateToOrder(item,v));

        helper.getView(R.id.tv_open).setOnClickListener(v -> onOpenClick(item,v));
    }


    private void navigateToOrder(OrderByDriverBean item, View view1) {
        // Starts navigation to the order's own coordinates.
        new NavigationHelper().navigate(getContext(),item.getLat(),item.getLng(),true);
    }

    private void onOpenClick(OrderByDriverBean item, View view) {
        requestOpenGate(item.getId());
    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onSucceed(Object result) {

    }

    /**
     * 开闸请求
     *
     * @param id 订单ID
     */
    public final void requestOpenGate(long id) {
        // The context is cast to Activity so the request is tied to its lifecycle; the adapter
        // must be created with an Activity context.
        EasyHttp.get(new ActivityLifecycle((Activity) getContext()))
                .api(new OpenGateVerifiApi().setId(id))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onFail(Exception e) {

                        // Calling super first keeps the base callback's failure handling before
                        // the error message is toasted.
                        super.onFail(e);
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // The response body is not read; any successful response opens the gate
                        // dialog for the same order id.
                        showOpenGateDialog(id);
                    }
                });
    }
    /**
     * 开闸弹窗
     */
    public final void showOpenGateDialog(long id) {
        // Destroyed on dismiss and closable only through its own controls; the order id reaches it
        // as text.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new OpenGateXpopup(getContext(), String.valueOf(id)))
                .show();
    }
}
