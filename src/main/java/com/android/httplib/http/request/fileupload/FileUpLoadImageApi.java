package com.android.httplib.http.request.fileupload;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FileUpLoadImageApi implements IRequestApi, IRequestType, IRequestClient {

    private File photoInput;
    @Override
    public String getApi() {
        return "/fileupload/image";
    }


    public FileUpLoadImageApi setPhotoInput(File photoInput) {
        this.photoInput = photoInput;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    /**
     * Builds a fresh client on every call from the settings of EasyConfig.getInstance().getClient(). It overrides the
     * connect, read and write timeouts to 30000 ms, which is 30 s each.
     */
    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
