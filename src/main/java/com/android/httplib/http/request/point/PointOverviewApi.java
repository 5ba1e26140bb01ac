package com.android.httplib.http.request.point;

import b.j.d.n.c_2;

/**
 * 获取页面积分信息
 */
public final class PointOverviewApi implements c_2 {

    /**
     * Final class with no fields. It supplies only the /point/v2/dGetPointOverview path.
     */
    @Override
    public String getApi() {
        return "/point/v2/dGetPointOverview";
    }

}
