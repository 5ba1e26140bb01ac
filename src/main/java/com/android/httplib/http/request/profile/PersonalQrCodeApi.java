package com.android.httplib.http.request.profile;

import b.j.d.n.c_2;

/**
 * 获取司机的二维码
 */
public class PersonalQrCodeApi implements c_2 {


    /**
     * No fields, so nothing beyond the path is set on this request.
     */
    @Override
    public String getApi() {
        return "/profile/dGetPersonalQrCode";
    }

}
