/*
 * Request type for uploading an image to update/image; setImage stores the file and returns this,
 * so calls can be chained.
 */
package com.android.httplib.http.request;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 *    desc   : 上传图片
 */
public final class UpdateImageApi implements IRequestApi {

    /** 图片文件对象 */
    private File image;

    public UpdateImageApi setImage(File image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "update/image";
    }
}
