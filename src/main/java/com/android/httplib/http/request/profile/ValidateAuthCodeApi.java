/*
 * Sends one code string to the validation path from getApi; setCode returns this, and an unset
 * code stays null.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 验证手机号的验证码是否正确
 */
public class ValidateAuthCodeApi implements IRequestApi {


    private String code;

    @Override
    public String getApi() {
        return "/profile/validateAuthCode";
    }

    public ValidateAuthCodeApi setCode(String code) {
        this.code = code;
        return this;
    }
}
