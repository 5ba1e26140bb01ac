/*
 * Binds ScreensBean items to rows of R.layout.item_screens for BaseQuickAdapter, which calls
 * convert once for each row it shows. convert copies the logo, flight number, route, planned and
 * actual times, delay and terminal from the bean into the row, then passes the numeric status to
 * bindStatus. bindStatus turns that status into a short label and a text color. The adapter keeps
 * no row state of its own, so each bind rebuilds the row from its item.
 */
package app.flights.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.flight.bean.ScreensBean;

import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;

import java.util.List;

/**
 * Row adapter for the full flight list; every view id set in convert must exist in
 * R.layout.item_screens.
 */
public class ScreensAdapter extends BaseQuickAdapter<ScreensBean, BaseViewHolder> implements HandlerAction {
    /**
     * Holds whatever setType last stored; nothing in this class reads it.
     */
    public int type;

    /**
     * The list is handed to BaseQuickAdapter, which owns it from then on, and each row inflates
     * item_screens.
     */
    public ScreensAdapter(List<ScreensBean> data, int type) {
        super(R.layout.item_screens, data);

    }

    @Override
    public void convert(BaseViewHolder helper, ScreensBean item) {
        // Every text field is written on each bind, so a recycled holder never shows values from
        // the row it held before.
        helper
                .setImageResource(R.id.iv_flight_signs, item.getLogoResId())
                .setText(R.id.tv_flight_code, item.getFlightNumber())
                .setText(R.id.tv_departure_arrival, item.getDepartureArrival())
                .setText(R.id.tv_plan_time, item.getPlanTime())
                .setText(R.id.tv_actual_time, item.getActualTime())
                .setText(R.id.tv_delayed, item.getDelayed())
                .setText(R.id.tv_terminal, item.getTerminal());
        // The status is drawn separately because it sets both text and color, not just a string.
        TextView tvStatus = helper.getView(R.id.tv_status);
        bindStatus(tvStatus, item.getStatus());

        helper.getView(R.id.ll_screens).setOnClickListener(v->{
        });
    }
/*
 * 0 航班计划
 * 1 提前取消
 * 2 取消
 * 3 正在登机
 * 4 催促登机
 * 5 登记结束
 * 6 延误
 * 7 起飞
 * 8 到达
 * 9 延误预警
 * 10 变更
 * */
    public final void bindStatus(TextView textView, int status) {
        // Statuses share colors by kind: 0 is the only one in color_0B9AE9, 1, 2 and 10 use
        // color_ff4d63, 6 and 9 use color_F5A623, and 3, 4, 5, 7 and 8 use color_63FA23. A value
        // outside 0..10 matches no case and leaves the view's text and color as they were, which
        // on a recycled holder means the previous row's.
        switch (status){
            case 0:
                textView.setText("计划");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_0B9AE9));
                break;
            case 1:
                textView.setText("提前取消");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63));
                break;
            case 2:
                textView.setText("取消");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63));
                break;
            case 3:
                textView.setText("正在登机");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_63FA23));
                break;
            case 4:
                textView.setText("催促登机");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_63FA23));
                break;
            case 5:
                textView.setText("登记结束");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_63FA23));
                break;
            case 6:
                textView.setText("延误");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F5A623));
                break;
            case 7:
                textView.setText("起飞");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_63FA23));
                break;
            case 8:
                textView.setText("到达");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_63FA23));
                break;
            case 9:
                textView.setText("延误预警");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F5A623));
                break;
            case 10:
                textView.setText("变更");
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4d63));
                break;

        }

    }

    /**
     * Writes the field only; rows already shown are not rebound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
