package app.dravovex.adapter;

import android.app.Activity;
import android.view.View;

import app.aop.SingleClick;
import app.location.navigation.NavigationHelper;
import app.util3.DateUtils;

import b.j.d.h_2;
import b.j.d.p.c_2;
import b.j.h.m;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.OpenGateVerifiApi;
import com.android.httplib.http.response.fastchannelbean.OrderByDriverBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.xpop.OpenGateXpopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.lifecycle.ActivityLifecycle;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<OrderByDriverBean, BaseViewHolder> implements c_2<Object> {

    public HistoryAdapter(List<OrderByDriverBean> userPoints) {
        super(R.layout.item_history, userPoints);
    }


    @SingleClick
    @Override
    public void convert(BaseViewHolder helper, OrderByDriverBean item) {
        String status = item.getStatus();
        String statusText="";
        switch (status){
            case "SUCCESS":
                statusText="";
                break;
            case "USED":
                statusText ="";
                break;
            case "CANCEL":
                statusText =  "";
                break;
            case "EXPIRE":
                statusText = "";
                break;
        }
        // 绑定数据
        helper.setText(R.id.tv_status, statusText)
                .setText(R.id.tv_channel, item.getChannelName())
                .setText(R.id.tv_crt_time, DateUtils.formatMinute(item.getOrderTime()))
                .setText(R.id.tv_expire_time, DateUtils.formatMinute(item.getExpires()))
                .setText(R.id.tv_vehicle, item.getVehicleNo())
                .setText(R.id.tv_integral, "-"+item.getPoint());
        helper.setGone(R.id.ll_func, !"SUCCESS".equals(item.getStatus()));
        helper.getView(R.id.tv_nav).setOnClickListener(v -> navigateToOrder(item,v));

        helper.getView(R.id.tv_open).setOnClickListener(v -> onOpenClick(item,v));
    }


    private void navigateToOrder(OrderByDriverBean item, View view1) {
        new NavigationHelper().startNavigation(getContext(),item.getLat(),item.getLng(),true);
    }

    private void onOpenClick(OrderByDriverBean item, View view) {
        requestOpenGate(item.getId());
    }

    @Override
    public void X(Exception e) {

    }

    @Override
    public void q(Object result) {

    }

    /**
     * 开闸请求
     *
     * @param id 订单ID
     */
    public final void requestOpenGate(long id) {
        h_2.d(new ActivityLifecycle((Activity) getContext()))
                .e(new OpenGateVerifiApi().setId(id))
                .u(new b.j.d.p.a_2<HttpData<String>>(this) {
                    @Override
                    public void X(Exception e) {

                        super.X(e);
                        m.j(e.getMessage());
                    }

                    @Override
                    public void q(HttpData<String> data) {
                        showOpenGateDialog(id);
                    }
                });
    }
    /**
     * 开闸弹窗
     */
    public final void showOpenGateDialog(long id) {
        new b.l.b.f_2.a_2(getContext())
                .j(true)
                .f(false)
                .g(false)
                .c(new OpenGateXpopup(getContext(), String.valueOf(id)))
                .K();
    }
}
