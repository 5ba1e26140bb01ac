package com.android.httplib.http.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.TokenException;
import com.hjq.http.request.HttpRequest;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;

import common.event.MessageEvent;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses every backend answer into the listener's type. An HttpData answer succeeds only with
 * code 200; code 401 (token missing or unknown) also posts "NOT_AUTHORISED" on the main thread,
 * and any other code fails the request with the server's msg.
 */
public final class RequestHandler implements IRequestHandler {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_AUTHORISED = 401;

    private final Gson gson = new Gson();

    @Override
    public Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new HttpException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        Object result = gson.fromJson(text, type);
        if (result instanceof HttpData) {
            HttpData<?> data = (HttpData<?>) result;
            if (data.getCode() == CODE_NOT_AUTHORISED) {
                new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new MessageEvent("NOT_AUTHORISED")));
                throw new TokenException(data.getMessage());
            }
            if (data.getCode() != CODE_SUCCESS) {
                throw new HttpException(data.getMessage());
            }
        }
        return result;
    }
}
