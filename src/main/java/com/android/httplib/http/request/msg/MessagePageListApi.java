/*
 * Holds the parameters for a page-numbered message list request: page number, page size, a refresh
 * flag and a nested QueryVO. Each is stored by a setter that returns this, so the request can be
 * built in one chained expression.
 */
package com.android.httplib.http.request.msg;

import com.hjq.http.config.IRequestApi;

/**
 * 分页查看消息
 */
public class MessagePageListApi implements IRequestApi {

    private int currentPage;
    private int pageSize;
    /**
     * Null unless setQueryVO is called; the nested QueryVO is a mutable holder for one status
     * string.
     */
    private QueryVO queryVO;
    private boolean refreshTotalRecord;

    @Override
    public String getApi() {
        return "/message/getMessagePageList";
    }

    public MessagePageListApi setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public MessagePageListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public MessagePageListApi setQueryVO(QueryVO queryVO) {
        this.queryVO = queryVO;
        return this;
    }

    public MessagePageListApi setRefreshTotalRecord(boolean refreshTotalRecord) {
        this.refreshTotalRecord = refreshTotalRecord;
        return this;
    }

    public static class QueryVO {


        /**
         * Set through the constructor or setStatus, and may be replaced after construction.
         */
        private String status;


        public QueryVO(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
