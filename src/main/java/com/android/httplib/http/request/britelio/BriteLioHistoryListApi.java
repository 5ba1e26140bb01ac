/*
 * Holds the parameters for a page-numbered list request to the history path: page number, page
 * size, a refresh flag and a nested QueryVO. Each is stored by a setter that returns this, so the
 * setters can be chained in any order.
 */
package com.android.httplib.http.request.britelio;

import com.hjq.http.config.IRequestApi;

/**
 *
 * 历史等候 _ 列表
 */
public class BriteLioHistoryListApi implements IRequestApi {

    private int currentPage;
    private int pageSize;
    /**
     * Null unless setQueryVO is called; QueryVO is a mutable holder for one month string, set
     * through its constructor or setRequestMonth.
     */
    private QueryVO queryVO;
    /**
     * Defaults to false, and currentPage and pageSize default to 0, when their setters are never
     * called.
     */
    private boolean refreshTotalRecord;

    @Override
    public String getApi() {
        return "/briteLioHist/dGetHubWaitingHistoryList";
    }

    public BriteLioHistoryListApi setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public BriteLioHistoryListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BriteLioHistoryListApi setQueryVO(QueryVO queryVO) {
        this.queryVO = queryVO;
        return this;
    }

    public BriteLioHistoryListApi setRefreshTotalRecord(boolean refreshTotalRecord) {
        this.refreshTotalRecord = refreshTotalRecord;
        return this;
    }

    public static class QueryVO {

        private String requestMonth;


        public QueryVO(String requestMonth) {
            this.requestMonth = requestMonth;
        }

        public String getRequestMonth() {
            return requestMonth;
        }

        public void setRequestMonth(String requestMonth) {
            this.requestMonth = requestMonth;
        }
    }
}
