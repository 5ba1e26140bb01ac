/*
 * Shows one paged list of checkpoint tasks, filtered by the status given to newInstance. initData
 * and pull-to-refresh ask for page 1 and pass it to the adapter's setList; load-more asks for the
 * next page, until the server's page total is reached, and passes it to addData. Request events go
 * through this fragment to the activity's waiting dialog. EventBus messages keep the lists in
 * step: a finish from the detail screen removes the row from the open list, and any finish reloads
 * the completed list.
 */
package app.checkpoint.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.checkpoint.adapter.CheckPointAdapter;
import common.event.MessageEvent;
import common.event.PageAnnotation;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dispatchspots.TaskListApi;
import com.android.httplib.http.response.dispatchspotsbean.TaskListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.checkpoint.activity.CheckPointActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkpoint tasks of one status (NO_COMPLETED, COMPLETED or EXPIRED), paged; pull to refresh,
 * load more. A task finished here or on the detail screen leaves the open list and shows up in the
 * completed one.
 */
@PageAnnotation
public class CheckPointFragment extends BaseFragment<CheckPointActivity> implements OnRefreshLoadMoreListener {

    /**
     * Sent as the query filter and checked by onMessageEvent; it is read in initView, so it is
     * null before then.
     */
    private String status;
    private int currentPage = 1;
    /**
     * Page count from the last answer; it is 0 until an answer arrives, so a load-more before the
     * first load sends nothing.
     */
    private int totalPage;
    private final int pageSize = 10;
    private SmartRefreshLayout refreshLayout;
    private CheckPointAdapter adapter;

    public static CheckPointFragment newInstance(String status) {
        CheckPointFragment fragment = new CheckPointFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_checkpoint;
    }

    @Override
    public void initView() {
        status = getString("status");
        refreshLayout = findViewById(R.id.rl_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_checkpoint);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CheckPointAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        loadTasks(true);
    }

    private void loadTasks(boolean refresh) {
        EasyHttp.post(this)
                .api(new TaskListApi()
                        .setCurrentPage(currentPage)
                        .setPageSize(pageSize)
                        .setRefreshTotalRecord(true)
                        .setQueryVO(new TaskListApi.QueryVO(status)))
                .request(new HttpCallback<HttpData<List<TaskListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<TaskListBean>> result) {
                        // Taken from every answer, refresh or not, so a total that shrinks ends
                        // load-more sooner.
                        totalPage = result.getTotalPage();
                        // A null list counts as an empty page.
                        List<TaskListBean> tasks = result.getData() == null ? new ArrayList<>() : result.getData();
                        if (refresh) {
                            adapter.setList(tasks);
                        } else {
                            adapter.addData(tasks);
                        }
                        // Both finish calls run whichever gesture started the load, so the
                        // layout's spinner stops either way.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Undoes onLoadMore's increment so the next load-more retries the failed
                        // page; a failure on page 3 leaves currentPage at 2.
                        if (!refresh) {
                            currentPage--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        currentPage = 1;
        loadTasks(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // With totalPage 3, a load-more on page 3 stops the spinner and sends nothing.
        if (currentPage >= totalPage) {
            layout.finishLoadMore();
            return;
        }
        currentPage++;
        loadTasks(false);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("FINISH_TASK_FROM_DETAIL".equals(event.getMessage()) && "NO_COMPLETED".equals(status)) {
            // The event data must be the row position as an Integer; a position outside the
            // current list is ignored.
            int position = (Integer) event.getData();
            if (position >= 0 && position < adapter.getData().size()) {
                adapter.removeAt(position);
            }
        } else if (("FINISH_TASK".equals(event.getMessage()) || "FINISH_TASK_FROM_DETAIL".equals(event.getMessage()))
                && "COMPLETED".equals(status)) {
            // Reloads from page 1. The EXPIRED list, and a FINISH_TASK on the open list, are left
            // as they are.
            onRefresh(refreshLayout);
        }
    }
}
