/*
 * Sends one mobile string to the path from getApi; setMobile returns this, and the field stays
 * null if it is never called.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 根据手机号获取验证码
 */
public class GetCodeByMobileApi implements IRequestApi {

    private String mobile;

    @Override
    public String getApi() {
        return "/profile/getVerificationCodeByMobileV2";
    }

    public GetCodeByMobileApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
