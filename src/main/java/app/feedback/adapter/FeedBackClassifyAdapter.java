/*
 * Shows feedback categories as rows labelled with each category's name. Tapping a row posts the
 * chosen category on the default EventBus as a "SELECTED_QUESTIONCLASSIFY" MessageEvent and then
 * finishes the host activity, so whatever consumes the choice must be subscribed on a screen that
 * stays alive.
 */
package app.feedback.adapter;

import android.app.Activity;
import android.view.View;

import com.android.httplib.http.response.feedbackbean.FeedBackClassifyBean;
import com.android.pairtaxi.driver.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import common.event.MessageEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class FeedBackClassifyAdapter extends BaseQuickAdapter<FeedBackClassifyBean, BaseViewHolder> {
    public Activity activity;


    public FeedBackClassifyAdapter(List<FeedBackClassifyBean> items, Activity activity) {
        super(R.layout.item_feedbackclassify, items);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedBackClassifyBean item) {
        helper.setText(R.id.tv_question, item.getName());
        helper.getView(R.id.ll_item).setOnClickListener(v -> onQuestionSelected(item, v));
    }

    private void onQuestionSelected(FeedBackClassifyBean item, View view) {
        // The event is posted before finish() so the selection goes out while this screen still
        // exists; the clicked View is not used.
        EventBus.getDefault().post(new MessageEvent("SELECTED_QUESTIONCLASSIFY",item));
        activity.finish();
    }
}
