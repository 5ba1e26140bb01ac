package com.android.httplib.http.request.profile;

import b.j.d.n.c_2;

/**
 * 修改司机绑定手机号
 */
public class EditMobileApi implements c_2 {

    /**
     * code and mobile have independent setters, and either stays null if its setter is skipped.
     */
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
