/*
 * Requests the profile path from getApi with three strings: an apk version, a hotfix version and a
 * phone type. Each is stored by a chained setter that returns this.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 获取用户信息
 */
public class GetProfileApi implements IRequestApi {

    /**
     * Each of the three fields stays null if its setter is not called.
     */
    private String apkVersion;
    private String hotfixVersion;
    private String phoneType;

    @Override
    public String getApi() {
        return "/profile/dGetProfile";
    }

    public GetProfileApi setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }

    public GetProfileApi setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
        return this;
    }

    public GetProfileApi setPhoneType(String phoneType) {
        this.phoneType = phoneType;
        return this;
    }
}
