package com.android.httplib.http.request.feedback;

import b.j.d.n.c_2;

/**
 * Request for /feedback/getFeedbackClassify. type stays null unless setType is called.
 */
public class FeedBackClassifyApi implements c_2 {

    private String type;
    @Override
    public String getApi() {
        return "/feedback/getFeedbackClassify";
    }


    public FeedBackClassifyApi setType(String type) {
        this.type = type;
        return this;
    }
}
