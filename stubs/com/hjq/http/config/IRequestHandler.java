// Stand-in for EasyHttp's IRequestHandler (com.hjq.http, not served): working replacement.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/** Turns a response into the listener's type; throwing fails the request with that exception. */
public interface IRequestHandler {

    Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;
}
