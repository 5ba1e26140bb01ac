/*
 * Acknowledges one push message by its long id, set through a chained setter; an unset id stays 0.
 */
package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述：  推送消息ack
 */
public class PushMsgAckApi implements IRequestApi {

    private long msgId ;

    public PushMsgAckApi setMsgId(long msgId) {
        this.msgId = msgId;
        return this;
    }

    @Override
    public String getApi() {
        return "/common/dPushMsgACK";
    }
}
