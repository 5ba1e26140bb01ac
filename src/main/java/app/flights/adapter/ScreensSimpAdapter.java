/*
 * Binds ScreensBean items to the rows of a short flight list built from R.layout.item_screenssimp.
 * Tapping any row opens ScreensActivity with the adapter's type. convert first shapes the row
 * background from its position, rounding the corners of the first and last rows and alternating
 * two fill colors. It then fills the logo, flight number, route, planned time and terminal, and
 * passes the status to bindStatus for its label and color. type is set in the constructor or later
 * by setType, and it is read only when a row is tapped.
 */
package app.flights.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util3.DensityUtil;

import app.flight.bean.ScreensBean;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.flights.activity.ScreensActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;
import com.hjq.shape.layout.ShapeLinearLayout;

import java.util.List;

public class ScreensSimpAdapter extends BaseQuickAdapter<ScreensBean, BaseViewHolder> implements HandlerAction {
    /**
     * Sent as the "type" extra to ScreensActivity.
     */
    public int type;

    /**
     * Unlike a plain list adapter, this one stores type right away, so a tap works without a
     * setType call.
     */
    public ScreensSimpAdapter(List<ScreensBean> data, int type) {
        super(R.layout.item_screenssimp, data);
        this.type = type;

    }

    @Override
    public void convert(BaseViewHolder helper, ScreensBean item) {
        // The cast below needs ll_screens_simp to be a ShapeLinearLayout in item_screenssimp, or
        // binding throws ClassCastException.
        View view = helper.getView(R.id.ll_screens_simp);
        // 首行圆角在上，末行圆角在下
        if (helper.getLayoutPosition() == 0) {
            ((ShapeLinearLayout) view).getShapeDrawableBuilder()
                    .setRadius(DensityUtil.dp2px(getContext(), 5), DensityUtil.dp2px(getContext(), 5), 0, 0)
                    .intoBackground();
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            ((ShapeLinearLayout) view).getShapeDrawableBuilder()
                    .setRadius(0, 0, DensityUtil.dp2px(getContext(), 5), DensityUtil.dp2px(getContext(), 5))
                    .intoBackground();
        } else {
            ((ShapeLinearLayout) view).getShapeDrawableBuilder()
                    .setRadius(0, 0, 0, 0)
                    .intoBackground();
        }

        // Even positions get color_333333 and odd ones color_4A4A4A, so positions 0, 1, 2 come out
        // dark, lighter, dark. Both branches set a color, so a recycled row never keeps its old
        // fill. The corner branches above all set a radius, the middle one setting zeros, for the
        // same reason. In a one-row list, position 0 takes the first branch, so only its top
        // corners are rounded.
        if (helper.getLayoutPosition() % 2 == 0) {
            ((ShapeLinearLayout) view).getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_333333)).intoBackground();
        } else {
            ((ShapeLinearLayout) view).getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), R.color.color_4A4A4A)).intoBackground();
        }
        // These ids differ from the full list's layout: the route goes to tv_destinations, the
        // planned time to tv_time and the terminal to tv_terminal_building.
        helper
                .setImageResource(R.id.iv_flight_signs, item.getLogoResId())
                .setText(R.id.tv_flight_code, item.getFlightNumber())
                .setText(R.id.tv_destinations, item.getDepartureArrival())
                .setText(R.id.tv_time, item.getPlanTime())
                .setText(R.id.tv_terminal_building, item.getTerminal());
        // The status gets its own step because its color depends on the value, not just its text.
        TextView tvStatus = helper.getView(R.id.tv_status);
        bindStatus(tvStatus, item.getStatus());


        // A new listener replaces the old one on each bind. The whole row, not just part of it, is
        // the tap target.
        helper.getView(R.id.ll_screens_simp).setOnClickListener(v -> {
            startScreensActivity(v);
        });
    }

    /**
     * Reads type when the row is tapped, not when it is bound, so a setType call takes effect on
     * the next tap without rebinding.
     */
    private void startScreensActivity(View v) {
        getContext().startActivity(new Intent(getContext(), ScreensActivity.class).putExtra("type", type));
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
        // The labels and colors match the full list's mapping: 0 is color_0B9AE9, 1, 2 and 10 are
        // color_ff4d63, 6 and 9 are color_F5A623, and the rest are color_63FA23. Any status
        // outside 0..10 leaves the previous text and color on the view.
        switch (status) {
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
     * Changes only the extra sent on later taps; bound rows need no refresh.
     */
    public void setType(int type) {
        this.type = type;
    }
}
