/*
 * Has no fields, so the request consists only of the path that getApi returns.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 获取司机的二维码
 */
public class PersonalQrCodeApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/profile/dGetPersonalQrCode";
    }

}
