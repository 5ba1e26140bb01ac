/*
 * Request type for logging in at /auth/dLogin, with five string parameters, each set through a
 * chained setter that returns this.
 */
package com.android.httplib.http.request.auth;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 登陆接口
 *
 *		原参数：
 * 		clientType      String
 * 		code            String
 * 		method          String
 * 		phone           String
 * 		socketId        String
 */
public final class LoginApi implements IRequestApi {

    /**
     * Every field starts null, and any field whose setter is never called stays null on the
     * request object.
     */
    private String clientType;
    private String code;
    private String method;
    private String phone;
    private String socketId;

    /** 客户端类型 */
    public LoginApi setClientType(String clientType) {
        this.clientType = clientType;
        return this;
    }

    /** 验证码 */
    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setMethod(String method) {
        this.method = method;
        return this;
    }

    /** 手机号 */
    public LoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginApi setSocketId(String socketId) {
        this.socketId = socketId;
        return this;
    }

    /**
     * The path begins with a slash, as do the other auth paths, unlike update/image and
     * code/checkout.
     */
    @Override
    public String getApi() {
        return "/auth/dLogin";
    }

}
