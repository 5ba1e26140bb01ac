/*
 * Template for a minimal request type: an IRequestApi whose getApi returns the endpoint path, here
 * empty.
 */
package com.android.httplib.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 请求接口模板
 */
public final class CopyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "";
    }

}
