package com.android.httplib.http.request.profile;

import b.j.d.n.c_2;

/**
 * 绑定手机，获取验证码
 */
public class CaptchaToBindMobileApi implements c_2 {


    /**
     * No fields, so no mobile number is set on this request itself.
     */
    @Override
    public String getApi() {
        return "/profile/getVerificationCodeV2";
    }

}
