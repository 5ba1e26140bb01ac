package com.android.httplib.http.request.profile;

import b.j.d.n.c_2;

/**
 * 改变司机的状态
 */
public class ChangeStatusApi implements c_2 {


    /**
     * No fields are set on this request. Only its path is supplied.
     */
    @Override
    public String getApi() {
        return "/profile/dChangeStatus";
    }

}
