/*
 * Has no fields; the whole content of the request is the endpoint path from getApi.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 改变司机的状态
 */
public class ChangeStatusApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/profile/dChangeStatus";
    }

}
