/*
 * Shows locally stored messages in the message list, one item_message row per MessageBean. The
 * bean's title field holds a JSON payload that convert parses into a SendMessageBean, whose nested
 * data supplies the shown title and detail. The unread dot follows the stored read flag. A tap
 * marks the message read, saves it through the message repository, redraws the row and opens
 * MessageDetailActivity with the parsed payload.
 */
package app.message.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.aop.SingleClick;
import app.data.MessageBean;
import app.data.Repositories;
import app.message.bean.SendMessageBean;
import app.util3.DateUtils;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.msg.activity.MessageDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//消息适配器
public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) { super(R.layout.item_message, data); }

    @Override
    public void convert(BaseViewHolder holder, MessageBean item) {
        // The title field is JSON, not display text, so it is parsed again on every bind.
        SendMessageBean itemData = new Gson().fromJson(item.getTitle(), new TypeToken<SendMessageBean>() {
        }.getType());
        holder
                .setText(R.id.tv_msg_title, itemData.getData().getTitle())
                .setText(R.id.tv_msg_content, itemData.getData().getDetail())
                .setText(R.id.tv_msg_date, DateUtils.formatDay(item.getTimestamp()))
                .setVisible(R.id.sv_has_unread, !item.getRead());
        //设置ico
        int resId = R.drawable.msg_service;

        // Only receiver "MSG_SYSTEM" gets the official icon; every other receiver keeps the
        // service icon.
        if ("MSG_SYSTEM".equals(item.getReceiver())) {
            resId = R.drawable.msg_official;
            // TextUtils.isEmpty also treats a null title as empty, so the fixed label covers both
            // cases.
            if (TextUtils.isEmpty(itemData.getData().getTitle())){
                holder.setText(R.id.tv_msg_title,"系统消息");
            }
        }
        // The icon is set on every bind so a recycled row never keeps the icon of its previous
        // item.
        holder.setImageResource(R.id.iv_msgtype_ico, resId);
        // The listener is set again on every bind, so it holds this row's item, holder and parsed
        // payload.
        holder.getView(R.id.rl_msg_item).setOnClickListener(v -> openDetail(item, holder, itemData, v));
    }


    /**
     * The read flag is set before notifyItemChanged so the rebind hides the unread dot.
     */
    @SingleClick
    private void openDetail(MessageBean item, BaseViewHolder holder, SendMessageBean itemData, View v) {
        //修改已读状态
        item.setRead(true);
        // Saving the change keeps the message read when the list is loaded again.
        Repositories.getInstance().getMessageRepository().update(item);
        //更新当前列表
        notifyItemChanged(holder.getLayoutPosition());
        //进入详情页
        getContext().startActivity(
                new Intent(
                        getContext(), MessageDetailActivity.class
                )
                        .putExtra("itemData", itemData)
        );
    }
}
