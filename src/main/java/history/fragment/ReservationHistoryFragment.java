/*
 * Shows one type of the driver's reservation history as a paged list with pull-to-refresh and
 * load-more. initView reads type from the arguments set in newInstance and builds the views, then
 * initData loads page 1. loadRecords posts the page query and either creates the adapter, replaces
 * its list, or appends to it. pageIndex moves forward on load-more and back when that load fails.
 * Gate-opening events either remove one order locally or reload from page 1, depending on type.
 */
package history.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.base.BaseFragment;
import app.dravovex.adapter.HistoryAdapter;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dravovex.OrderByDriverApi;
import com.android.httplib.http.response.fastchannelbean.OrderByDriverBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.dravovex.activity.ReservationHistoryActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

@PageAnnotation
public class ReservationHistoryFragment extends BaseFragment<ReservationHistoryActivity>
        implements OnRefreshLoadMoreListener
{

    public SmartRefreshLayout refreshLayout;

    public RecyclerView historyList;

    public String type;

    public List<OrderByDriverBean> records;
    public HistoryAdapter adapter;

    /**
     * The 1-based page that the next loadRecords call asks for.
     */
    public int pageIndex = 1;

    /**
     * A page shorter than this is taken as the last page; see onLoadMore.
     */
    public int pageSize = 20;
    public ImageView emptyImage;
    public TextView emptyText;
    public View emptyView;

    public static ReservationHistoryFragment newInstance(String type) {
        ReservationHistoryFragment fragment = new ReservationHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initData() {
        // Uses type and the views set in initView, so it must run after initView.
        loadRecords(true);
    }

    @Override
    public void initView() {
        type = getString("type");
        refreshLayout = findViewById(R.id.rl_refresh);
        historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setHasFixedSize(true);
        // Inflated without a parent because the adapter attaches it as its empty view.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base, null);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.empty_view);
        emptyText.setText(getString(R.string.history_nodata));
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * The first response for each list view builds its adapter, whatever isFresh is. After that,
     * isFresh chooses between replacing and appending. Both later paths wait 1000 ms before
     * updating the list and ending the matching spinner.
     */
    public final void loadRecords(boolean isFresh) {
        EasyHttp.post(this)
                .api(new OrderByDriverApi()
                        .setCurrentPage(pageIndex)
                        .setPageSize(pageSize)
                        .setRefreshTotalRecord(true)
                        .setQueryVO(new OrderByDriverApi.QueryVO(type)))
                .request(new HttpCallback<HttpData<List<OrderByDriverBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<OrderByDriverBean>> result) {
                        // records holds only the page just received, not the whole list, and
                        // onLoadMore checks its size.
                        records = result.getData();
                        // The adapter is also rebuilt when the list has lost it. This path shows
                        // the page at once and ends only the refresh spinner, even for a load-more
                        // request.
                        if (adapter == null || historyList.getAdapter() == null) {

                            adapter = new HistoryAdapter(records);
                            adapter.setEmptyView(emptyView);
                            historyList.setAdapter(adapter);
                            refreshLayout.finishRefresh();

                        } else {
                            if (isFresh) {
                                postDelayed(() -> {
                                    adapter.setList(result.getData());
                                    refreshLayout.finishRefresh();
                                }, 1000);
                            } else {
                                postDelayed(() -> {
                                    // An empty page appends nothing, but the load-more spinner
                                    // must still be ended.
                                    if (result.getData().size() != 0) {
                                        adapter.addData(result.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                    refreshLayout.finishLoadMore();
                                }, 1000);
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On a failed load-more, pageIndex is stepped back so the same page is
                        // requested again: if page 3 fails, pageIndex returns to 2 and the next
                        // load-more requests 3.
                        refreshLayout.finishRefresh();
                        if (!isFresh) {
                            pageIndex -= 1;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });

    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // SUCCESS lists drop the order whose id matches the event data without making a request,
        // USED lists reload from page 1, and other types ignore the event.
        if ("MANUAL_GATE_OPENING".equals(event.getMessage())) {
            if ("SUCCESS".equals(type)) {
                if (adapter != null) {
                    adapter.getData().removeIf(order -> String.valueOf(order.getId()).equals(event.getData())); adapter.notifyDataSetChanged();
                }
            } else if ("USED".equals(type)) {
                pageIndex = 1;
                loadRecords(true);
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A full page of 20 means more records may follow, so page 2 is requested. 13 records, or
        // no response yet, ends loading without a request.
        if (records != null && records.size() >= pageSize) {
            pageIndex += 1;
            loadRecords(false);
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 and replaces the list.
        pageIndex = 1;
        loadRecords(true);
    }
}
