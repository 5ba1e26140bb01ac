// Stand-in for EasyHttp's OnHttpListener (com.hjq.http, not served): working replacement.
package com.hjq.http.listener;

import okhttp3.Call;

/** A request's callbacks, all on the main thread; T is what the response is parsed into. */
public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
