/*
 * Names the path for fetching the air polygon list; the request declares no parameters of its own.
 */
package com.android.httplib.http.request.checkin;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： 通道围栏
 */
public class AirPolygonListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/airPolygon/getAirPolygonList";
    }
}
