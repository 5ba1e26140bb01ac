/*
 * Unlike the page-numbered list requests, it carries no current page. A direction string and a
 * lastTime long go with the page size, each stored by a chained setter.
 */
package com.android.httplib.http.request.point;

import com.hjq.http.config.IRequestApi;

/**
 * 获取积分列表
 */
public class PointListApi implements IRequestApi {


    private String direction;
    /**
     * Stays 0 if setLastTime is never called, as pageSize does.
     */
    private long lastTime;
    private int pageSize;

    @Override
    public String getApi() {
        return "/point/v2/dGetPointListV2";
    }

    public PointListApi setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    public PointListApi setLastTime(long lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public PointListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

}
