/*
 * Request type for asking for a verification code at /auth/dGetCodeV3. It carries the client type,
 * the phone and a nested SlidingRequest with the slider check results. The outer setters return
 * this, so the request is built in one chain. The nested class takes its three slider values
 * through a constructor instead.
 */
package com.android.httplib.http.request.auth;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取验证码接口
 * <p>
 * 原参数：
 * clientType     String
 * phone          String
 * appKey         String
 * sessionId      String      滑块返回
 * sig            String      滑块返回
 * token          String      滑块返回
 * scene          String      nc_message_h5
 */
public class GetCodeV3Api implements IRequestApi {

    private String clientType;
    private String phone;
    private SlidingRequest slidingRequest;

    /** 客户端类型 */
    public GetCodeV3Api setClientType(String clientType) {
        this.clientType = clientType;
        return this;
    }

    /** 手机号 */
    public GetCodeV3Api setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /** 滑块验证 */
    public GetCodeV3Api setSlidingRequest(SlidingRequest slidingRequest) {
        this.slidingRequest = slidingRequest;
        return this;
    }

    @Override
    public String getApi() {
        return "/auth/dGetCodeV3";
    }

    /**
     * Slider verification payload whose setters return void, so unlike the outer class's setters
     * they cannot be chained.
     */
    public static class SlidingRequest {

        /** 滑块验证 */
        private String appKey = "YOUR_APP_KEY";
        private String sessionId;
        private String sig;
        private String token;
        private String scene;

        /**
         * scene is fixed to nc_message_h5 here and changes only through setScene. The constructor
         * does not touch appKey, which keeps its field default unless setAppKey is called.
         */
        public SlidingRequest(String sessionId, String sig, String token) {
            this.sessionId = sessionId;
            this.sig = sig;
            this.token = token;
            this.scene = "nc_message_h5";
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
