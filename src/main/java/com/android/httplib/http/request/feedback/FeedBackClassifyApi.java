/*
 * Holds one type string for the feedback classification path, stored by a chained setter; it stays
 * null if unset.
 */
package com.android.httplib.http.request.feedback;

import com.hjq.http.config.IRequestApi;

public class FeedBackClassifyApi implements IRequestApi {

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
