// Stand-in for EasyHttp's EasyHttp entry point (com.hjq.http, not served): working replacement.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;

/** Starts requests; each one lives as long as the LifecycleOwner it is given. */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }

    /** Cancels the waiting and running requests with this tag; their callbacks are dropped. */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
