/*
 * Shows one message's title, date and content, from a serialized item passed in the extras, from a
 * server lookup by id, or from both. When an item is passed, the driver's stored rows with READ 0
 * are counted, and MSG_ALLREADED is posted if none are left. If neither an item nor an id is
 * given, the screen shows a toast and calls finish. When both are given, the item fills the views
 * at once and a successful server reply replaces them.
 */
package com.android.pairtaxi.driver.ui.msg.activity;

import android.text.TextUtils;
import android.widget.TextView;

import app.data.MessageBean;
import app.data.Repositories;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.message.bean.SendMessageBean;
import app.util3.DateUtils;

import common.event.MessageEvent;
import app.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.msg.MessageByIdApi;
import com.android.httplib.http.response.msg.MessagePageBean;
import com.android.pairtaxi.driver.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;

/**
 * <p>文件描述：消息详情<p>
 */
public class MessageDetailActivity extends BaseActivity {

    public TextView titleView;
    public TextView dateView;
    public TextView contentView;
    
    public SendMessageBean messageItem;
    public long msgId;

    public MessagePageBean message;

    @Override
    public int getLayoutId() {
        return R.layout.activity_messagedetail;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_msg_title);
        dateView = findViewById(R.id.tv_msg_date);
        contentView = findViewById(R.id.tv_msg_content);
        // Both extras are read here, before initData checks them.
        messageItem = (SendMessageBean) getSerializable("itemData");
        msgId = getLong("msgId");
    }

    @Override
    public void initData() {
        // An id of 0 counts as no id.
        if (messageItem == null && msgId == 0) {
            toast("消息不存在");
            finish();
        }

        if( messageItem != null) {
            // An empty title falls back to a fixed system-message title.
            if (TextUtils.isEmpty(messageItem.getData().getTitle())) {
                titleView.setText("系统消息");
            } else {
                titleView.setText(messageItem.getData().getTitle());
            }
            dateView.setText(DateUtils.formatDay(messageItem.getData().getTime()));
            contentView.setText(messageItem.getData().getDetail());

            UserBean driver = UserSessionHelper.getUser();
            // Counts stored rows for this driver that still have READ 0.
            List<MessageBean> messageBeans = Repositories.getInstance().getMessageRepository().queryRaw(
                    "where T.DRIVER_ID = ? and T.READ = 0",
                    new String[]{driver.getMobile()});

            // The event is posted only when the query returns a list and that list is empty.
            if (messageBeans != null && messageBeans.size() == 0) {
                EventBus.getDefault().post(new MessageEvent("MSG_ALLREADED"));
            }
        }

        // Runs whether or not an item was given, so on success the server data replaces anything
        // shown from the item.
        if (msgId != 0) {
            EasyHttp.get(this).api(new MessageByIdApi()
                    .setId(msgId))
                    .request(new HttpCallback<HttpData<MessagePageBean>>(this) {
                        @Override
                        public void onStart(Call call) {

                        }

                        @Override
                        public void onSucceed(HttpData<MessagePageBean> data) {
                            // The reply is kept in the message field before its title, creation
                            // time and content fill the views.
                            message = data.getData();
                            titleView.setText(message.getTitle());
                            dateView.setText(DateUtils.formatDay(message.getCreateTime()));
                            contentView.setText(message.getContent());
                        }
                    });
        }
    }
}
