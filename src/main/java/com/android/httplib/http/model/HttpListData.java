/*
 * Paged-list envelope in which getData() yields a ListBean holding the items, page index, page
 * size and total count.
 */
package com.android.httplib.http.model;

import java.util.List;

/**
 *    desc   : 集合基类
 */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    /** 列表数据 */
    public static class ListBean<T> {

        /** 数据集合 */
        private List<T> items;
        /** 当前页 */
        private int pageIndex;
        /** 每页个数 */
        private int pageSize;
        /** 总个数 */
        private int totalNumber;

        public List<T> getItems() {
            return items;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        /** 是否是最后一页 */
        public boolean isLastPage() {
            // The float cast avoids integer division: totalNumber 25 and pageSize 10 give
            // ceil(2.5)=3, so pageIndex 3 is the last page and 2 is not. A pageSize of 0 gives
            // Infinity or NaN, so this returns false.
            return Math.ceil(totalNumber / (float)pageSize) <= pageIndex;
        }
    }
}
