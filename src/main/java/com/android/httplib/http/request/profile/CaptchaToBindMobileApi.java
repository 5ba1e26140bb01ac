/*
 * Carries no fields, so the request supplies only the endpoint path returned by getApi.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定手机，获取验证码
 */
public class CaptchaToBindMobileApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/profile/getVerificationCodeV2";
    }

}
