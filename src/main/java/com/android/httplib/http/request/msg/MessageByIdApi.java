/*
 * Holds a single long id, stored by setId, which returns this so it can be chained at
 * construction.
 */
package com.android.httplib.http.request.msg;

import com.hjq.http.config.IRequestApi;

/**
 * 根据 id 查看消息
 */
public class MessageByIdApi implements IRequestApi {

    /**
     * Stays 0 if setId is never called.
     */
    private long id;

    @Override
    public String getApi() {
        return "/message/getMessageById";
    }

    public MessageByIdApi setId(long id) {
        this.id = id;
        return this;
    }
}
