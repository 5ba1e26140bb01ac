/*
 * Binds each history entry to one row that shows one of two layouts. A virtual entry shows the top
 * date and the no-data block, and tapping it opens the guide screen. A real record shows the data
 * block with board name, wait and saved minutes and start time, and tapping it opens the detail
 * screen. That screen gets the adapter's whole data list and an index. Listeners are set again on
 * every bind, so a recycled row never keeps a previous entry's action.
 */
package app.hub.wait.history.adapter;

import android.content.Intent;
import android.view.View;

import app.util3.DateUtils;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hub.activity.GuideChangeStateActivity;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

public class BriteLioHistoryAdapter extends BaseQuickAdapter<BriteLioHistoryListBean, BaseViewHolder> {

    public BriteLioHistoryAdapter(List<BriteLioHistoryListBean> data) {
        super(R.layout.item_hubwaithistory, data);
    }
    @Override
    public void convert(BaseViewHolder helper, BriteLioHistoryListBean item) {

        if (item.isVirtual()) {
            helper.setGone(R.id.ll_topdate, false)
                    .setGone(R.id.ll_hasData, true)
                    .setGone(R.id.ll_nodata, false);

            // A range that starts and ends on the same formatted day shows one date. A merged
            // range, such as days 3 to 5, fills the "to" format string with both dates.
            helper.setText(R.id.tv_totalDesc,  DateUtils.formatDay(item.getStartTime()).equals(DateUtils.formatDay(item.getEndTime())) ?
                  DateUtils.formatDay(item.getStartTime()):
                    String.format(getContext().getString(R.string.britelio_item_time_to),
                            DateUtils.formatDay(item.getStartTime()),
                            DateUtils.formatDay(item.getEndTime())));


            helper.getView(R.id.ll_nodata).setOnClickListener(v -> openGuideActivity(v));
        } else {
            helper.setGone(R.id.ll_topdate, true)
                    .setGone(R.id.ll_hasData, false)
                    .setGone(R.id.ll_nodata, true);

            helper.setText(R.id.tv_hubName, item.getBoardName())
                    .setText(R.id.tv_waitTime, String.format(getContext().getString(R.string.britelio_header_min), item.getTimeWait()))
                    .setText(R.id.tv_saveTime, String.format(getContext().getString(R.string.britelio_header_min), item.getTimeSave()))
                    .setGone(R.id.tv_saveDesc, item.getTimeSave() == 0)
                    .setGone(R.id.tv_saveTime, item.getTimeSave() == 0)
                    .setText(R.id.tv_startTripTime, DateUtils.formatMinute(item.getTimeOn()));


            // The lambda captures the holder, so the position is read when the tap happens, not
            // when the row is bound.
            helper.getView(R.id.ll_hasData).setOnClickListener(v -> openDetailActivity(helper, v));
        }
    }


    private void openGuideActivity(View v) {
        getContext().startActivity(new Intent(getContext(), GuideChangeStateActivity.class));
    }

    private void openDetailActivity(BaseViewHolder helper, View v) {

        // The cast needs the adapter's backing list to be Serializable at runtime, or it throws
        // ClassCastException. The index passed is the layout position minus one.
        getContext().startActivity(new Intent(getContext(), BriteLioDetailActivity.class)
                .putExtra("hubwaithistorylist_list", (Serializable) this.getData())
                .putExtra("hubwaithistorylist_position", helper.getLayoutPosition()-1));
    }
}
