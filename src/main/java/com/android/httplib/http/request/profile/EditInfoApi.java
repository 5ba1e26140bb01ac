/*
 * Carries one driver name string to the profile edit path; the name is null until setDriverName is
 * called, and the setter returns this.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 修改司机基本信息
 */
public class EditInfoApi implements IRequestApi {
    private String driverName;

    @Override
    public String getApi() {
        return "/profile/dEditProfile";
    }

    public EditInfoApi setDriverName(String driverName) {
        this.driverName = driverName;
        return this;
    }
}
