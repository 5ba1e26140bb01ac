/*
 * Pairs a mobile string with a code string for the delete path. Both setters return this, so they
 * can be chained in either order, and any unset field stays null.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 删除司机
 */
public class DeleteDriverApi implements IRequestApi {

    private String mobile;
    private String code;

    @Override
    public String getApi() {
        return "/profile/deleteDriver";
    }

    public DeleteDriverApi setCode(String code) {
        this.code = code;
        return this;
    }

    public DeleteDriverApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
