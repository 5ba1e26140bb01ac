// Stand-in for EasyHttp's HttpRequest base (com.hjq.http, not served): working replacement.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: the Api object's fields become its parameters and headers, the answer is parsed by
 * EasyConfig's handler into the listener's type, and the callbacks run on the main thread while
 * the LifecycleOwner lives (its destruction cancels the request).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final Gson GSON = new Gson();

    private final LifecycleOwner lifecycleOwner;
    private IRequestApi requestApi;
    private Object tag;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public T api(IRequestApi api) {
        this.requestApi = api;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** Puts the parameters into the url (GET) or the body (POST). */
    protected abstract void fill(Request.Builder request, HttpUrl.Builder url, Map<String, Object> params, BodyType type);

    /** Sends the request; listener may be null (the answer is then only checked). */
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestServer server = requestApi instanceof IRequestServer ? (IRequestServer) requestApi : config.getServer();
        BodyType type = requestApi instanceof IRequestType ? ((IRequestType) requestApi).getBodyType() : server.getBodyType();
        OkHttpClient client = requestApi instanceof IRequestClient
                ? ((IRequestClient) requestApi).getOkHttpClient() : config.getClient();

        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            for (Class<?> c = requestApi.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                            || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(requestApi);
                    if (value == null) {
                        continue;
                    }
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    String name = rename != null ? rename.value() : field.getName();
                    if (field.isAnnotationPresent(HttpHeader.class)) {
                        request.header(name, text(value));
                    } else {
                        params.put(name, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        HttpUrl.Builder url = HttpUrl.get(server.getHost() + requestApi.getApi()).newBuilder();
        fill(request, url, params, type);
        request.url(url.build());
        if (tag != null) {
            request.tag(tag);
        }
        send(client.newCall(request.build()), (OnHttpListener<Object>) listener, config);
    }

    private void send(Call call, OnHttpListener<Object> listener, EasyConfig config) {
        Handler main = new Handler(Looper.getMainLooper());
        Type resultType = listener == null ? Object.class : resultType(listener.getClass());
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        Runnable start = () -> {
            if (!alive(call)) {
                call.cancel();
                return;
            }
            lifecycleOwner.getLifecycle().addObserver(observer);
            if (listener != null) {
                listener.onStart(call);
            }
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call c, Response response) {
                    Object result;
                    try {
                        result = config.getHandler().requestSuccess(HttpRequest.this, response, resultType);
                    } catch (Exception e) {
                        fail(e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(() -> finish(call, listener, observer, result, null));
                }

                @Override
                public void onFailure(Call c, IOException e) {
                    fail(e);
                }

                private void fail(Exception e) {
                    main.post(() -> finish(call, listener, observer, null, e));
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
    }

    private void finish(Call call, OnHttpListener<Object> listener, LifecycleEventObserver observer,
                        Object result, Exception error) {
        lifecycleOwner.getLifecycle().removeObserver(observer);
        if (!alive(call) || listener == null) {
            return;
        }
        if (error == null) {
            listener.onSucceed(result);
        } else {
            listener.onFail(error);
        }
        listener.onEnd(call);
    }

    private boolean alive(Call call) {
        return !call.isCanceled() && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /** A parameter or header as text: plain values as they print, anything else as JSON. */
    static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }

    /** The T of OnHttpListener<T> as the listener's class (or a superclass) fills it in; else Object. */
    private static Type resultType(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                    return argument;
                }
            }
            for (Type interfaceType : c.getGenericInterfaces()) {
                if (interfaceType instanceof ParameterizedType
                        && ((ParameterizedType) interfaceType).getRawType() == OnHttpListener.class) {
                    Type argument = ((ParameterizedType) interfaceType).getActualTypeArguments()[0];
                    if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                        return argument;
                    }
                }
            }
        }
        return Object.class;
    }
}
