/*
 * Shows the signed-in driver's locally stored messages, newest first, in a paged list with
 * pull-to-refresh and load-more. queryMessages reads every row for the driver's mobile into
 * memory, sets any status 0 row to 1 and saves it, then loadMessages hands the adapter one
 * pageSize slice of that list. Refresh resets to page 1 and replaces the adapter data, while
 * load-more appends the next slice after the rows already shown. A MSG_INSERTED event fetches rows
 * newer than latestTime, puts them at the head of both the list and the adapter, and scrolls to
 * the top.
 */
package com.android.pairtaxi.driver.ui.msg.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.MessageBean;
import app.data.Repositories;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.message.adapter.MessageAdapter;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.aop.SingleClick;
import app.base.BaseActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.pairtaxi.driver.R;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：本地消息列表<p>
 */
@PageAnnotation
public class MessageActivity extends  BaseActivity
        implements OnRefreshLoadMoreListener {

    /**
     * One-based page index, reset to 1 on refresh and raised on load-more; only the refresh branch
     * of loadMessages uses it.
     */
    public int page = 1;

    public int pageSize = 10;

    /**
     * Size of the in-memory list; once the adapter holds this many rows, load-more is switched
     * off.
     */
    public int total;

    /**
     * Timestamp of the first (newest) message in memory. MSG_INSERTED only fetches rows whose
     * CREATE_TIME is above it.
     */
    public long latestTime;

    /**
     * Its mobile number is the DRIVER_ID value in every query here.
     */
    public UserBean driver;

    public RecyclerView recyclerView;

    public SmartRefreshLayout refreshLayout;

    // 空白布局
    public View emptyView;

    public MessageAdapter adapter;

    /**
     * Every stored message for the driver, newest first; pages are slices of it.
     */
    public List<MessageBean> messages;

    /**
     * A copy of one slice, so the adapter never holds a subList view of messages.
     */
    public List<MessageBean> pageMessages;

    public List<MessageBean> newMessages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.rl_msg_refresh);
        recyclerView = findViewById(R.id.rv_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Inflated without a parent and given to the adapter, which shows it when there are no
        // rows.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base, null);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    @SingleClick
    public void onRightClick(TitleBar titleBar) {
    }

    @Override
    public void initData() {
        driver = UserSessionHelper.getUser();
        // queryMessages uses recyclerView and refreshLayout, so initView must already have run.
        queryMessages();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "MSG_INSERTED":
                // Only rows newer than the current head and with LOADED 0 are fetched, so rows
                // already in the list are not added twice.
                newMessages = Repositories.getInstance().getMessageRepository().queryRaw(
                        "where T.DRIVER_ID = ? and T.CREATE_TIME > ? and T.LOADED = 0 order by T.CREATE_TIME desc",
                        new String[]{driver.getMobile(), String.valueOf(latestTime)});
                if (newMessages.size() != 0) {
                    for (MessageBean message : newMessages) {
                        // Same status change that queryMessages makes to status 0 rows, saved
                        // right away.
                        message.setStatus(1);
                        Repositories.getInstance().getMessageRepository().update(message);
                    }
                    // Prepending keeps newest first; total and latestTime then follow the new
                    // head, so the next insert query starts after these rows.
                    messages.addAll(0, newMessages);
                    total = messages.size();
                    latestTime = messages.get(0).getTimestamp();
                }

                // The same rows go to the top of the adapter; an empty result adds nothing, but
                // the list still scrolls to the top.
                adapter.addData(0, newMessages);
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    public final void queryMessages() {
        String sql = "where T.DRIVER_ID = ? order by T.CREATE_TIME desc";
        messages = Repositories.getInstance().getMessageRepository().queryRaw(sql, new String[]{driver.getMobile()});
        total = messages.size();
        if (messages.size() != 0) {
            for (MessageBean message : messages) {
                // Rows already at a status other than 0 are not written again.
                if (message.getStatus() == 0) {
                    message.setStatus(1);
                    Repositories.getInstance().getMessageRepository().update(message);
                }

            }
        }
        // true means the first page replaces whatever the adapter holds.
        loadMessages(true);
    }



    public final void loadMessages(boolean edit) {
        if (total == 0) {
            // With no messages the page is empty, so the adapter shows emptyView.
            pageMessages = new ArrayList<>();
        } else  {
            latestTime = messages.get(0).getTimestamp();

            // Page 1 is the start of the in-memory list; a further page follows the rows shown. For
            // example, 10 rows shown with pageSize 10 and total 15 gives begin 10 and end 15.
            int current = page * pageSize;
            int begin = edit ? current - pageSize : adapter.getData().size();
            int end = Math.min(begin + pageSize, total);
            pageMessages = new ArrayList<>(messages.subList(begin, end));
        }

        // The first call creates the adapter; later calls replace or append data and end the
        // matching refresh or load-more animation.
        if (adapter == null) {
            adapter = new MessageAdapter(pageMessages);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else if (edit) {
            adapter.setList(pageMessages);
            refreshLayout.finishRefresh();
        } else {
            adapter.addData(pageMessages);
            refreshLayout.finishLoadMore();
        }

        // True once every message is shown, e.g. 15 of 15 messages (15 >= 15). With no
        // messages it is true on the first load.
        if (adapter.getData().size() >= total) {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Load-more may have been switched off at the end of the list, so it is switched back on
        // before page 1 is loaded again.
        this.refreshLayout.setNoMoreData(false);
        page = 1;
        loadMessages(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadMessages(false);
    }
}
