package com.android.httplib.http.request.fileupload;

import b.j.d.g_2;
import b.j.d.n.c_2;
import b.j.d.n.e_2;
import b.j.d.n.j;
import b.j.d.q.a_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FileUpLoadImageApi implements c_2, j, e_2 {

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
    public a_2 getBodyType() {
        return a_2.FORM;
    }

    /**
     * Builds a fresh client on every call from the settings of g_2.e().b(). It overrides the
     * connect, read and write timeouts to 30000 ms, which is 30 s each.
     */
    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = g_2.e().b().newBuilder();
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
