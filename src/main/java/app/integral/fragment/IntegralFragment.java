/*
 * Shows a paged list of point records for one direction, read from the fragment arguments, with
 * pull-to-refresh and load-more. Paging uses time as a cursor. lastTime starts at the current
 * time, and for each further page it becomes the creation time of the last record received; it is
 * sent with pageType and pageSize in each point list request. The first successful response
 * creates the adapter. Later responses replace the list on refresh or append to it on load-more,
 * after a one-second delay, and each path ends its indicator on the refresh layout. initView()
 * must have run before initData(), because the request reads pageType and the callback uses the
 * views.
 */
package app.integral.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.integral.adapter.IntegralAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.point.PointListApi;
import com.android.httplib.http.response.pointbean.PointListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.integral.activity.IntegralActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/*积分明细*/
public class IntegralFragment extends BaseFragment<IntegralActivity> implements OnRefreshLoadMoreListener {

    /**
     * Holds only the latest page; onLoadMore() reads its size and its last element.
     */
    public List<PointListBean> points;
    public IntegralAdapter         adapter;
    public SmartRefreshLayout      refreshLayout;
    public RecyclerView            recyclerView;
    public String                  pageType;
    /**
     * Paging cursor sent with each request: the current time on a fresh load, and the last
     * record's creation time on load-more.
     */
    public long                    lastTime;
    /**
     * A page shorter than this is treated as the last page.
     */
    public int                     pageSize = 20;
    public View                    emptyView;
    public ImageView               emptyImage;
    public TextView                emptyText;

    public static IntegralFragment newInstance(String type) {
        IntegralFragment fragment = new IntegralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral;
    }

    @Override
    public void initData() {
        lastTime = System.currentTimeMillis();
        requestPoints(true);
    }

    @Override
    public void initView() {
        pageType = getString("type");
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.rv_integral);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Inflated once and kept, then handed to the adapter when the adapter is created.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_base,null);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.empty_view);
        emptyText.setText(getString(R.string.integral_nodata));
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    public final void requestPoints(boolean refresh) {
        EasyHttp.post(this)
                .api(new PointListApi().setDirection(pageType).setLastTime(lastTime).setPageSize(pageSize))
                .request(new HttpCallback<HttpData<List<PointListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<PointListBean>> data) {
                        // Holds only the latest page, not the whole list; onLoadMore() reads it to decide
                        // whether and where to continue.
                        points = data.getData();
                        // The first response fills the list at once, with no delay, and ends any
                        // pending refresh on the refresh layout.
                        if (adapter == null) {
                            adapter = new IntegralAdapter(points);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setAdapter(adapter);
                            refreshLayout.finishRefresh();
                        } else {
                            if (refresh) {
                                // refresh is the flag captured for this particular request, so a
                                // refresh replaces the whole list while a load-more appends to it.
                                postDelayed(() -> refreshData(), 1000);
                            } else {
                                postDelayed(() -> loadMoreData(), 1000);
                            }
                        }
                    }

                    private void refreshData() {
                        adapter.setList(points);
                        refreshLayout.finishRefresh();
                    }

                    private void loadMoreData() {
                        // An empty page appends nothing but still ends the load-more indicator.
                        if (points.size() != 0) {
                            adapter.addData(points);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Ends both indicators whichever kind of request failed; points keeps the
                        // previous page, so a later load-more reuses the same cursor.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor to now restarts paging from the first page.
        lastTime = System.currentTimeMillis();
        requestPoints(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Stops when nothing has loaded yet or when the last page was short. With pageSize 20, a
        // page of 13 records ends paging, while a full page of 20 asks for more.
        if (points == null || points.size() < pageSize ){
            refreshLayout.finishLoadMore();
            return;
        }
        // The next request starts from the creation time of the last record on the current page,
        // for example the 20th record's crtOn.
        lastTime = points.get(points.size() - 1).getCrtOn();
        requestPoints(false);
    }
}
