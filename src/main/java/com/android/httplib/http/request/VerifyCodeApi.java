/*
 * Request type for checking a verification code at code/checkout, built by chaining setCode and
 * setPhone.
 */
package com.android.httplib.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   :校验验证码接口
 *
 *    原参数：
 * 		code            String
 * 		phone           String
 */
public final class VerifyCodeApi implements IRequestApi {

    /**
     * Both fields stay null until they are set, and no getter in this class reads them.
     */
    private String code;
    private String phone;

    /** 验证码 */
    public VerifyCodeApi setCode(String code) {
        this.code = code;
        return this;
    }

    /** 手机号 */
    public VerifyCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "code/checkout";
    }

}
