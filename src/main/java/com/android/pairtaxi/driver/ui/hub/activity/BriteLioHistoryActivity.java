/*
 * Shows the driver's hub-waiting history as a paged list, under a header that totals last week's
 * wait time and saved time. Loading starts with the last-week summary request, and its success
 * handler fires the first history refresh. After that, pull-to-refresh and load-more drive
 * loadHistory through the shared fields currentPage, totalPage and monthTime. Pages are fetched
 * within one month, and once that month runs out, load-more steps back to the first day of the
 * previous month. Each move saves the old page and month so a failed call can restore them, and
 * rows pass through BriteLioHistoryProcessor before reaching the adapter.
 */
package com.android.pairtaxi.driver.ui.hub.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.hub.wait.history.adapter.BriteLioHistoryAdapter;
import app.hub.wait.history.data.BriteLioHistoryProcessor;
import app.util3.DateUtils;
import app.driver.core.common.util.stats.StatisticsReporter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.britelio.BriteLioHistoryListApi;
import com.android.httplib.http.request.britelio.LastWeekHubWaitingInfoApi;
import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.httplib.http.response.hubwaitbean.LastWeekHubWaitingInfoBean;
import com.android.pairtaxi.driver.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import timber.log.Timber;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BriteLioHistoryActivity extends BaseActivity implements OnRefreshLoadMoreListener {

  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private TextView totalDescText, totalWaitTimeText, totalSaveTimeText;
  private View headerView;
  private BriteLioHistoryAdapter adapter;
  private List<BriteLioHistoryListBean> historyList;
  /**
   * currentPage is the page within the month being queried; totalPage is that month's page count
   * from the last successful response, where 0 means no count has arrived yet.
   */
  private int currentPage = 1,pageSize = 10 ,totalPage = 0;
  /**
   * lastPage and lastMonthTime hold the position from before the current request, so onFail can
   * roll back to it.
   */
  private int lastPage = 1;
  private long lastMonthTime = 0;

  /**
   * Zero means no month is sent with the query; otherwise it is a time inside the month to query,
   * taken from the first row of the last non-empty response.
   */
  private long monthTime = 0;
  private String queryMonth = "";

  private BriteLioHistoryProcessor historyProcessor = new BriteLioHistoryProcessor();
  /**
   * Only the very first successful history response may redirect to the guide screen when it comes
   * back empty.
   */
  private boolean firstLoad = true;

  @Override
  public int getLayoutId() {
    return R.layout.activity_hubwaithistory;
  }

  @Override
  public void initData() {
    StatisticsReporter.report(this, "HUB_WAIT_HIS_LIST");
    loadLastWeekInfo();
  }

  @Override
  public void initView() {
    refreshLayout = findViewById(R.id.rl_refresh);
    recyclerView = findViewById(R.id.rv_hubwaithistory);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setHasFixedSize(true);

    //初始化headerView
    headerView = LayoutInflater.from(getActivity())
        .inflate(R.layout.header_hubwaithistory,null,false);
    totalDescText = headerView.findViewById(R.id.tv_totalDesc);
    totalWaitTimeText = headerView.findViewById(R.id.tv_total_wait_time);
    totalSaveTimeText = headerView.findViewById(R.id.tv_total_save_time);

    refreshLayout.setOnRefreshLoadMoreListener(this);
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    lastPage = currentPage;
    lastMonthTime = monthTime;
    // Example: with totalPage 3 and currentPage 3, the next call asks for page 1 of the previous
    // month; with currentPage 2 it asks for page 3 of the same month.
    if(totalPage == 0 || currentPage >= totalPage){

      monthTime = getPreviousMonthStart(monthTime);
      currentPage = 1;

    }else {
      currentPage ++;
    }
    loadHistory(false);
  }

  /**
   * Returns the first day of the month before the given time and keeps the input's time of day;
   * mid-March gives 1 February, and any January date gives 1 December of the year before.
   */
  private long getPreviousMonthStart(long currentMonthTime){
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(currentMonthTime));
    // Calendar.JANUARY from 0
    int month = cal.get(Calendar.MONTH);
    Timber.d("month:"+month);
    // January wraps to December, and the year is decremented by hand.
    if(month == Calendar.JANUARY){
      cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
      month = Calendar.DECEMBER;
    }else{
      month = cal.get(Calendar.MONTH)-1;
    }
    cal.set(Calendar.MONTH, month);
    // The day is forced to 1, so a source day such as the 31st cannot spill over when the shorter
    // previous month is resolved.
    cal.set(Calendar.DATE, 1);
    return cal.getTime().getTime();
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // A refresh returns to page 1 with no month filter, but first keeps the old position for
    // rollback.
    lastPage = currentPage;
    lastMonthTime = monthTime;
    currentPage = 1;
    monthTime = 0;
    // Seeds the processor with today's day of month before the list is rebuilt from the top.
    historyProcessor.setCurrentDay(DateUtils.getDayOfMonth());
    loadHistory(true);
  }

  private void loadHistory(boolean rofresh){

    // The empty string means no month filter; otherwise this is the year-month text of monthTime.
    queryMonth = monthTime == 0 ? "" : DateUtils.formatYearMonth(monthTime);

    EasyHttp.post(this)
        .api(new BriteLioHistoryListApi()
            .setCurrentPage(currentPage)
            .setPageSize(pageSize)
            .setRefreshTotalRecord(true)
            .setQueryVO( new BriteLioHistoryListApi.QueryVO(queryMonth) )
        ).request(new HttpCallback<HttpData<List<BriteLioHistoryListBean>>>(this) {
      @Override
      public void onFail(Exception e) {
        super.onFail(e);
        // Rolls back to the position saved before the request, so the next scroll retries the same
        // page.
        currentPage = lastPage;
        monthTime = lastMonthTime;
        if(rofresh){
          refreshLayout.finishRefresh();
        }else{
          refreshLayout.finishLoadMore();
        }
      }

      @Override
      public void onSucceed(HttpData<List<BriteLioHistoryListBean>> result) {
        historyList = result.getData();
        totalPage = result.getTotalPage();
        // On the first load an empty result means there is no history at all, so the screen hands
        // over to GuideChangeStateActivity and closes without touching the adapter.
        if(firstLoad){
          if(historyList == null || historyList.size() == 0){
            startActivity(new Intent(BriteLioHistoryActivity.this, GuideChangeStateActivity.class));
            finish();
            return;
          }
          firstLoad = false;
          // Anchors monthTime to the first returned row, so later month steps start from the month
          // actually returned rather than from zero.
          monthTime = historyList.get(0).getTimeOn();
        }else if(historyList != null && historyList.size() > 0){
          monthTime = historyList.get(0).getTimeOn();
        }

        // The processor receives the raw rows with the page numbers and returns the list the
        // adapter shows.
        historyList = historyProcessor.buildHistoryDays(historyList,currentPage,totalPage);

        if(historyList.size() > 0){
          // Gives the processor the day before the last row's day, which carries the position over
          // into the next page's build.
          historyProcessor.setCurrentDay(historyList.get(historyList.size()-1).getDayofMonth()-1);
        }

        // The adapter is created once, on the first successful response, with the summary header
        // attached; that path ends the refresh indicator at once, without the delay.
        if(adapter == null){
          adapter = new BriteLioHistoryAdapter(historyList);
          adapter.addHeaderView(headerView);
          recyclerView.setAdapter(adapter);
          refreshLayout.finishRefresh();
        }else{
          if(rofresh){
            //延迟一秒显示
            BriteLioHistoryActivity.this.postDelayed(() -> {
              adapter.setList(historyList);
              refreshLayout.finishRefresh();
            },1000);
          }else{
            //延迟一秒显示
            BriteLioHistoryActivity.this.postDelayed(() -> {
              // An empty page appends nothing but still closes the load-more indicator.
              if(historyList.size() != 0){
                adapter.addData(historyList);
                adapter.notifyDataSetChanged();
              }
              refreshLayout.finishLoadMore();
            },1000);
          }
        }
      }
    });
  }

  private void loadLastWeekInfo(){
    EasyHttp.get(this)
        .api(new LastWeekHubWaitingInfoApi())
        .request(new HttpCallback<HttpData<LastWeekHubWaitingInfoBean>>(this) {
      @Override
      public void onFail(Exception e) {
        super.onFail(e);
      }

      @Override
      public void onSucceed(HttpData<LastWeekHubWaitingInfoBean> result) {

        LastWeekHubWaitingInfoBean lastWeekInfo = result.getData();
        // The range line is set only when both bounds are positive; otherwise the header keeps its
        // layout text.
        long startDate = lastWeekInfo.getStartDate();
        long endDate = lastWeekInfo.getEndDate();

        //开始时间和结束时间都大于0
        if(startDate > 0 && endDate > 0){
          totalDescText.setText(
              String.format(getString(R.string.britelio_header_till),
                  DateUtils.formatDay(startDate),
                  DateUtils.formatDay(endDate)));
        }

        totalWaitTimeText.setText(
            String.format(getString(R.string.britelio_header_min),
                lastWeekInfo.getTimeWait()));

        totalSaveTimeText.setText(
            String.format(getString(R.string.britelio_header_min),
                lastWeekInfo.getTimeSave()));

        // History is requested only from here, so the list loads after the summary has filled the
        // header.
        loadHistory(true);
      }
    });
  }
}
