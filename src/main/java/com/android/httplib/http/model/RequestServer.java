/*
 * Gives the request library its base host from Hosts.backend() and tells it to send request bodies
 * as JSON.
 */
package com.android.httplib.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 请求服务器信息
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return Hosts.backend();
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
