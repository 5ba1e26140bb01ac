/*
 * Builds a version-check request from app and device details: version code and release, app type,
 * device type, brand, model and SDK level. Each setter stores one value and returns this, so a
 * caller can chain them before passing the object to the HTTP layer. getApi supplies the fixed
 * path.
 */
package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： 版本更新
 */
public class GetVersionApi implements IRequestApi {
    private String versionCode;

    private String versionRelease;

    public GetVersionApi setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public GetVersionApi setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
        return this;
    }

    public GetVersionApi setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    /**
     * The App type.
     */
    private String appType;

    /**
     * The App device type.
     */
    private String appDeviceType ;

    public GetVersionApi setAppDeviceType(String appDeviceType) {
        this.appDeviceType = appDeviceType;
        return this;
    }

    /**
     * The Brand.
     */
    private String brand ;

    /**
     * The Model.
     */
    private String model ;

    /**
     * The Sdk int.
     */
    private int sdkInt ;

    public GetVersionApi setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public GetVersionApi setModel(String model) {
        this.model = model;
        return this;
    }

    /**
     * sdkInt is a primitive int, so it holds 0 if this setter is never called, while every unset
     * string field here stays null.
     */
    public GetVersionApi setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
        return this;
    }

    @Override
    public String getApi() {
        return "/common/dGetVersion";
    }

}
