// Stand-in for EasyHttp's IRequestClient (com.hjq.http, not served): working replacement.
package com.hjq.http.config;

import okhttp3.OkHttpClient;

/** An Api that brings its own OkHttpClient. */
public interface IRequestClient {

    OkHttpClient getOkHttpClient();
}
