/*
 * Request type for logging out at /auth/dLogout, carrying a latitude, a longitude and a locale
 * string.
 */
package com.android.httplib.http.request.auth;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 登出接口
 * <p>
 * 原参数：
 * lat                Number               纬度
 * lng                Number               经度
 * locale             String
 */
public class LogoutApi implements IRequestApi {

    /**
     * The coordinates are primitive doubles, so an unset lat or lng is 0.0 rather than absent,
     * while an unset locale is null.
     */
    private double lat;
    private double lng;
    private String locale;

    /** 纬度 */
    public LogoutApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    /** 经度 */
    public LogoutApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public LogoutApi setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    @Override
    public String getApi() {
        return "/auth/dLogout";
    }
}
