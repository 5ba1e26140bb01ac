/*
 * Shows message pages fetched over HTTP in a pull-to-refresh list. initData asks for page 1, and
 * onRefresh and onLoadMore move pageIndex before calling requestPage. requestPage's callback
 * builds the adapter on the first response, and on later responses it either replaces the rows or
 * appends them. A failed load-more steps pageIndex back, so the next pull asks for the same page
 * again.
 */
package app.msg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.message.adapter.MsgPushAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.msg.MessagePageListApi;
import com.android.httplib.http.response.msg.MessagePageBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.msg.activity.MsgActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import okhttp3.Call;

public class ApiMsgFragment extends BaseFragment<MsgActivity> implements OnRefreshLoadMoreListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MsgPushAdapter adapter;

    public int pageIndex = 1;
    public int pageSize = 20;
    /**
     * Holds only the page from the latest response, not the whole list. onLoadMore checks its size
     * to decide whether to fetch another page.
     */
    public List<MessagePageBean> messages;

    public String flag;
    public View emptyView;

    /**
     * Puts flag in the arguments bundle under "flag", where initView reads it back with getString.
     */
    public static ApiMsgFragment newInstance(String flag) {
        ApiMsgFragment fragment = new ApiMsgFragment();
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
        flag = getString("flag");

        refreshLayout = findViewById(R.id.rl_msg_refresh);
        recyclerView = findViewById(R.id.rv_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Inflated without a parent so the adapter can use it as its empty view once the first
        // response arrives.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base, null);

        // With auto load-more off, reaching the bottom of the list does not by itself start a page
        // request.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        requestPage(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before initData so the refresh asks for page 1, and the callback then replaces the
        // adapter's rows.
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A full last page (at least pageSize items) is taken to mean more may exist. A shorter
        // page, or no response yet, skips the request and only calls finishLoadMore(). For example, 20 items
        // ask for page 2, while 13 items stop here.
        if (messages != null && messages.size() >= pageSize) {
            pageIndex++;
            requestPage(false);
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * In the callback, isRefresh decides whether the rows replace the list and finishRefresh runs,
     * or the rows are appended and finishLoadMore runs. It also decides whether a failure undoes
     * the pageIndex increment. The request is built from pageIndex and pageSize as they stand at
     * the moment of the call.
     */
    public final void requestPage(final boolean isRefresh) {
        EasyHttp.post(this)
                .api(new MessagePageListApi()
                        .setCurrentPage(pageIndex)
                        .setPageSize(pageSize)
                        .setRefreshTotalRecord(true)
                        .setQueryVO(new MessagePageListApi.QueryVO("Y")))
                .request(new HttpCallback<HttpData<List<MessagePageBean>>>(this) {
                    @Override
                    public void onStart(Call call) {  }
                    @Override
                    public void onSucceed(HttpData<List<MessagePageBean>> data) {
                        // messages is overwritten with this page even on load-more, because the
                        // adapter is what holds the rows gathered so far.
                        messages = data.getData();
                        // The first successful response creates the adapter and attaches
                        // emptyView, so both happen once per fragment instance.
                        if (adapter == null) {
                            adapter = new MsgPushAdapter(messages);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setAdapter(adapter);
                            refreshLayout.finishRefresh();

                        } else {
                            if (isRefresh) {
                                adapter.setList(messages);
                                refreshLayout.finishRefresh();
                            } else {
                                // An empty page adds nothing, but finishLoadMore() is still called on this
                                // path.
                                if (messages.size() != 0) {
                                    adapter.addData(messages);
                                    adapter.notifyDataSetChanged();
                                }
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only a load-more advanced pageIndex, so only that case steps it back.
                        // For example, a failed request for page 3 returns pageIndex to 2, and the
                        // next pull asks for page 3 again.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        // Both indicators are finished whatever isRefresh is, so neither keeps
                        // spinning after an error.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }


}
