/*
 * Has no fields, so the request supplies only the endpoint path from getApi.
 */
package com.android.httplib.http.request.point;

import com.hjq.http.config.IRequestApi;

/**
 * 获取页面积分信息
 */
public final class PointOverviewApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/point/v2/dGetPointOverview";
    }

}
