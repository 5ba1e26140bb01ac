/*
 * Paged request for the dispatch task list. It carries the page number, the page size, a status
 * filter wrapped in QueryVO and a flag for refreshing the total record count. Every setter returns
 * this for chaining.
 */
package com.android.httplib.http.request.dispatchspots;

import com.hjq.http.config.IRequestApi;

public class TaskListApi implements IRequestApi {
    public TaskListApi setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public TaskListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public TaskListApi setQueryVO(QueryVO queryVO) {
        this.queryVO = queryVO;
        return this;
    }

    public TaskListApi setRefreshTotalRecord(boolean refreshTotalRecord) {
        this.refreshTotalRecord = refreshTotalRecord;
        return this;
    }

    private int currentPage ;
    private int pageSize ;
    private QueryVO queryVO;
    /**
     * Unset, the ints are 0, the flag is false and queryVO is null.
     */
    private boolean refreshTotalRecord ;

    @Override
    public String getApi() {
        return "/dispatchspots/getTaskList";
    }

    /**
     * Nested filter object whose constructor takes the status; unlike the outer setters, setStatus
     * returns void and cannot be chained.
     */
    public static class QueryVO{

        public QueryVO(String status) {
            this.status = status;
        }

        private String status ;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
