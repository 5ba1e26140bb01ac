/*
 * Path-only request to the check-in exists endpoint; it has no fields, so it sends no parameters
 * of its own.
 */
package com.android.httplib.http.request.checkin;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述：检查用户是否已签到
 */
public class CheckinExistsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/checkIn/exists";
    }
}
