/*
 * Shows server-paged push messages in the same item_message layout. These entries have no read
 * state, so the unread dot is always hidden and the category label is shown instead. A tap opens
 * MessageDetailActivity with only the message id under "msgId", not a full payload.
 */
package app.message.adapter;

import android.content.Intent;
import android.view.View;

import app.aop.SingleClick;
import app.util3.DateUtils;

import com.android.httplib.http.response.msg.MessagePageBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.msg.activity.MessageDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

//消息适配器
public class MsgPushAdapter extends BaseQuickAdapter<MessagePageBean, BaseViewHolder> {

    public MsgPushAdapter(List<MessagePageBean> data) { super(R.layout.item_message, data); }

    @Override
    public void convert(BaseViewHolder holder, MessagePageBean bean) {
        // setGone(true) hides the unread dot, and setGone(false) makes the category label visible.
        holder
                .setText(R.id.tv_msg_title, bean.getTitle())
                .setText(R.id.tv_msg_content, bean.getContent())
                .setText(R.id.tv_msg_date, DateUtils.formatDay(bean.getCreateTime()))
                .setGone(R.id.sv_has_unread, true)
                .setText(R.id.tv_msg_cage, bean.getCategoryName())
                .setGone(R.id.tv_msg_cage, false);


        //设置ico
        int resId = R.drawable.msg_service;

        // Push messages always use the service icon.
        holder.setImageResource(R.id.iv_msgtype_ico, resId);
        holder.getView(R.id.rl_msg_item).setOnClickListener(v -> openDetail(bean, v));
    }


    /**
     * Only the id is passed, so the detail screen needs it to look up the message.
     */
    @SingleClick
    private void openDetail(MessagePageBean bean, View v) {
        //进入详情页
        getContext().startActivity(
                new Intent(
                        getContext(), MessageDetailActivity.class
                )
                        .putExtra("msgId", bean.getId())
        );
    }
}
