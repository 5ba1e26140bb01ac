/*
 * Shows a list of device check items, each row first showing a "checking" state and then, about a
 * second later, either a pass icon or its error lines. convert resets the row and schedules
 * showCheckResult, which fills in the outcome. Once the last row has shown its result,
 * showCheckResult calls the listener given to setCheckCallback, so that listener must be set
 * before then.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import com.android.httplib.http.response.pointbean.DeviceCheckBean;
import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.base.action.HandlerAction;

import java.util.List;

public class DeviceCheckAdapter extends BaseQuickAdapter<DeviceCheckBean, BaseViewHolder> implements HandlerAction {
    public OnConfirmListener checkCallback;

    public DeviceCheckAdapter(List<DeviceCheckBean> data) {
        super(R.layout.item_devicecheck, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceCheckBean item) {
        helper.setText(R.id.item_name, item.getDeviceItemName())
                .setGone(R.id.tv_gps_checking, false)
                .setText(R.id.tv_gps_checking, getContext().getString(R.string.xpop_devicecheck_status_checking))
                .setGone(R.id.iv_gps_result, true)
                .setGone(R.id.tv_gps_error, true)
                .setText(R.id.tv_gps_error, "");
        // Tagging the row view with its item lets the delayed task tell whether the recycled view
        // has since been bound to another item, and skip the stale result if so.
        helper.itemView.setTag(R.id.item_name, item);
        postDelayed(() -> {
            if (helper.itemView.getTag(R.id.item_name) == item) {
                showCheckResult(helper, item);
            }
        }, 1000);
    }

    private void showCheckResult(BaseViewHolder helper, DeviceCheckBean item) {
        helper.setGone(R.id.iv_gps_result, false).setGone(R.id.tv_gps_checking, true);
        if (item.isDeviceItemNormal()) {
            helper.setImageResource(R.id.iv_gps_result, R.drawable.ic_check_right);
        } else {
            StringBuffer sb = new StringBuffer();
            List<String> resultList = item.getDeviceItemResultList();
            // Each message ends with a newline, so messages "a" and "b" give "a\nb\n". An empty
            // list leaves the error text empty.
            for (String string : resultList) {
                sb.append(string + "\n");
            }
            helper.setImageResource(R.id.iv_gps_result, R.drawable.ic_check_error)
                    .setGone(R.id.tv_gps_error, false)
                    .setText(R.id.tv_gps_error, sb.toString());
        }
        if (helper.getLayoutPosition() == getData().size() - 1) {
            checkCallback.onConfirm();
        }
    }

    public void setCheckCallback(OnConfirmListener checkCallback) {
        this.checkCallback = checkCallback;
    }
}
