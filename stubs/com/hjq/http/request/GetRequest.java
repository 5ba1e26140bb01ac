// Stand-in for EasyHttp's GetRequest (com.hjq.http, not served): working replacement.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.BodyType;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the Api's parameters go into the query string. */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected void fill(Request.Builder request, HttpUrl.Builder url, Map<String, Object> params, BodyType type) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), text(param.getValue()));
        }
        request.get();
    }
}
