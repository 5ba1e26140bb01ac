/*
 * Binds point-history records into list rows, each showing the description, the formatted creation
 * time and the point text. Tapping a row opens a confirm popup that shows that record's detail
 * text.
 */
package app.integral.adapter;

import android.view.View;

import app.util3.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;

import com.android.httplib.http.response.pointbean.PointListBean;
import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class IntegralAdapter extends BaseQuickAdapter<PointListBean, BaseViewHolder> {

    public IntegralAdapter(List<PointListBean> data) {
        super(R.layout.item_integral, data);
    }
    @Override
    public void convert(BaseViewHolder helper, PointListBean item) {
        helper.setText(R.id.tv_description, item.getDescription())
                .setText(R.id.tv_time, DateUtils.formatDateTime(item.getCrtOn()))
                .setText(R.id.tv_point, item.getPoint());
        // The colour depends only on whether the point text contains a plus sign: "+5" gets the
        // first colour, and any other text, such as "-5", gets the second.
        helper.setTextColor(R.id.tv_point, item.getPoint().contains("+") ? getContext().getResources().getColor(R.color.color_00A0A8) : getContext().getResources().getColor(R.color.color_ff4d63));
        // The listener is set again on every bind, replacing any listener left on a recycled row,
        // so a tap always refers to the item currently bound.
        helper.getView(R.id.rl_integral_item).setOnClickListener((view)->{
            onDetailClick(item, view);
        });
    }

    private void onDetailClick(PointListBean pointListBean, View view) {
        showDetailDialog(pointListBean.getPointDetail());
    }

    public final void showDetailDialog(String pointDetail) {
        // The popup instance is kept rather than destroyed on dismiss. No confirm or cancel
        // listener is passed, so it only displays the detail text.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .asConfirm(getContext().getResources().getString(R.string.integral_details), pointDetail, getContext().getResources().getString(R.string.common_cancel),getContext().getResources().getString(R.string.common_confirm), null, null, true, R.layout.xpop_confirm_base_new)
                .show()
        ;
    }

}
