/*
 * Shows the signed-in driver's messages from the local database and pages through them in memory
 * instead of querying for each page. loadFromDb reads every row for the driver into allMessages,
 * newest first, and showMessages copies the pageSize rows at pageIndex into the adapter.
 * onEventMainThread, subscribed through EventBus, fetches rows newer than lastCreateTime on
 * "MSG_INSERTED" and adds them at the top. It relies on showMessages having already built the
 * adapter and set lastCreateTime.
 */
package app.msg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.base.BaseFragment;
import app.data.Repositories;
import app.data.MessageBean;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.message.adapter.MessageAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.msg.activity.MsgActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

@PageAnnotation
public class DbMsgFragment extends BaseFragment<MsgActivity> implements OnRefreshLoadMoreListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;

    public UserBean driverInfo;//司机个人信息

    public int pageIndex = 1;
    public int pageSize = 10;
    public boolean enableLoadMore = true;

    /**
     * The full result of the last loadFromDb. Pages are copied from it, and rows added by
     * onEventMainThread are not added to it.
     */
    public List<MessageBean> allMessages;
    public List<MessageBean> newMessages;
    public List<MessageBean> pageMessages;

    /**
     * Timestamp of allMessages' first (newest) row, set by showMessages. The insert handler
     * fetches only rows created after it.
     */
    public long lastCreateTime;
    public int totalCount;

    public View emptyView;

    public static DbMsgFragment newInstance(String flag) {
        DbMsgFragment fragment = new DbMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.rl_msg_refresh);
        recyclerView = findViewById(R.id.rv_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base, null);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        driverInfo = UserSessionHelper.getUser();
    }

    @Override
    public void initData() {
        driverInfo = UserSessionHelper.getUser();
        loadFromDb();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.refreshLayout.setNoMoreData(false);
        pageIndex = 1;
        // Re-queries the whole table rather than re-slicing the cached list, so rows stored since
        // the last load are included.
        loadFromDb();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Relies on setNoMoreData(true) from showMessages to stop further load-more calls once the
        // pages cover totalCount.
        pageIndex++;
        showMessages(false);
    }

    public final void showMessages(boolean refresh) {
        // No rows gives an empty page, which lets the adapter show emptyView. This check also
        // keeps get(0) from running on an empty list.
        if (totalCount == 0) {
            pageMessages = new ArrayList<>();
        } else {
            lastCreateTime = allMessages.get(0).getTimestamp();
            // For example, pageIndex 3 with 25 rows gives fromIndex 20 and toIndex min(30, 25) =
            // 25, which is the last 5 rows. Copying the subList view into a new ArrayList detaches
            // the page from allMessages.
            int fromIndex = (pageIndex - 1) * pageSize;
            int toIndex = Math.min(fromIndex + pageSize, totalCount);
            pageMessages = new ArrayList<>(allMessages.subList(fromIndex, toIndex));
        }

        // The first call builds the adapter from the first page. Later calls pass the page to setList
        // when refreshing and to addData otherwise.
        if (adapter == null) {
            adapter = new MessageAdapter(pageMessages);
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);

        } else {
            if (refresh) {
                adapter.setList(pageMessages);
                refreshLayout.finishRefresh();
            } else {
                adapter.addData(pageMessages);
                refreshLayout.finishLoadMore();
            }
        }

        // True once the pages shown cover totalCount, e.g. 3*10 >= 25, and true at once when
        // totalCount is 0. onRefresh calls setNoMoreData(false) before going back to page 1.
        if (pageIndex * pageSize >= totalCount) {
            refreshLayout.setNoMoreData(true);
        }

    }

    /**
     * driverInfo must be set first, because its mobile number is the DRIVER_ID bind argument.
     * Every row with status 0 is set to 1 and written back through update, one at a time, before the
     * first page is shown.
     */
    public final void loadFromDb() {
        // Descending order puts the latest row at index 0, which showMessages reads for
        // lastCreateTime.
        String where = "where T.DRIVER_ID = ? order by T.CREATE_TIME desc";
        allMessages = Repositories.getInstance().getMessageRepository().queryRaw(where, new String[]{driverInfo.getMobile()});
        totalCount = allMessages.size();
        if (allMessages.size() != 0) {
            for (MessageBean draft : allMessages) {
                if (draft.getStatus() == 0) {
                    draft.setStatus(1);
                    Repositories.getInstance().getMessageRepository().update(draft);
                }
            }
        }

        // With refresh set to true, an existing adapter gets page 1 in place of its rows and the
        // refresh indicator is finished.
        showMessages(true);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent e) {
        // Any other message string is ignored.
        switch (e.getMessage()) {
            case "MSG_INSERTED":
                // Fetches only rows newer than lastCreateTime with LOADED = 0. Unlike loadFromDb,
                // it sets every fetched row to status 1 whatever its current status.
                String where = "where T.DRIVER_ID = ? and T.CREATE_TIME > ? and T.LOADED = 0 order by T.CREATE_TIME desc";
                newMessages = Repositories.getInstance().getMessageRepository().queryRaw(where, new String[]{driverInfo.getMobile(), String.valueOf(lastCreateTime)});
                if (newMessages.size() != 0) {
                    for (MessageBean draft : newMessages) {
                        draft.setStatus(1);
                        Repositories.getInstance().getMessageRepository().update(draft);
                    }
                }

                // Inserted as one block at position 0, so the query's newest-first order puts the
                // newest row at the top.
                adapter.addData(0, newMessages);
                recyclerView.scrollToPosition(0);
                break;
        }
    }

}
