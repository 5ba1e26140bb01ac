package com.android.httplib.http.request.msg;

import b.j.d.n.c_2;

/**
 * 根据 id 查看消息
 */
public class MessageByIdApi implements c_2 {

    /**
     * Message id as a long. It stays 0 if setId is never called.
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
