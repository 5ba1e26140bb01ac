/*
 * Carries a code string and a mobile string to the path from getApi. The setters return this and
 * can be called in either order, and any unset field stays null.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 修改司机绑定手机号
 */
public class EditMobileApi implements IRequestApi {

    private String code;
    private String mobile;

    @Override
    public String getApi() {
        return "/profile/dEditMobile";
    }

    public EditMobileApi setCode(String code) {
        this.code = code;
        return this;
    }

    public EditMobileApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
