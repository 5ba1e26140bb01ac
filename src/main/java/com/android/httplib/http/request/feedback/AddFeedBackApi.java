/*
 * Collects a feedback submission: type, driver id, image URL list, text, and a classification
 * given by both name and id. Each value is stored by a chained setter that returns this.
 */
package com.android.httplib.http.request.feedback;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class AddFeedBackApi implements IRequestApi {

    private String type;
    /**
     * An int, so it stays 0 if setDriverId is never called, while each unset String or List field
     * stays null.
     */
    private int driverId;
    private List<String> imageUrls;
    private String content;
    private String classifyName;
    private String classifyId;
    @Override
    public String getApi() {
        return "/feedback/addFeedback";
    }


    public AddFeedBackApi setType(String type) {
        this.type = type;
        return this;
    }

    public AddFeedBackApi setDriverId(int driverId) {
        this.driverId = driverId;
        return this;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through this
     * field.
     */
    public AddFeedBackApi setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public AddFeedBackApi setContent(String content) {
        this.content = content;
        return this;
    }

    public AddFeedBackApi setClassifyName(String classifyName) {
        this.classifyName = classifyName;
        return this;
    }

    public AddFeedBackApi setClassifyId(String classifyId) {
        this.classifyId = classifyId;
        return this;
    }
}
