/*
 * Paged request for all of the driver's fast channel orders. It has the same shape as the dispatch
 * task list request: page number, page size, a QueryVO status filter and a flag to refresh the
 * total record count.
 */
package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： 司机所有快速通道订单
 */
public class OrderByDriverApi implements IRequestApi {
    public OrderByDriverApi setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public OrderByDriverApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public OrderByDriverApi setQueryVO(QueryVO queryVO) {
        this.queryVO = queryVO;
        return this;
    }

    public OrderByDriverApi setRefreshTotalRecord(boolean refreshTotalRecord) {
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
        return "/dravoVex/getDravoVexOrderByDriver";
    }

    /**
     * This class's own nested filter type, separate from the one in the task list request. The
     * constructor sets status, and setStatus can replace it later without returning this.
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
