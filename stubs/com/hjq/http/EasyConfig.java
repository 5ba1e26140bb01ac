// Stand-in for EasyHttp's EasyConfig (com.hjq.http, not served): working replacement.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/** The one setting every request reads: client, server, response handler and common headers. */
public final class EasyConfig {

    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() has not been called");
        }
        return instance;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    /** Sent on every later request; a key set again replaces its value; a null key or value is ignored. */
    public EasyConfig addHeader(String key, String value) {
        if (key == null || value == null) {
            return this;
        }
        synchronized (headers) {
            headers.put(key, value);
        }
        return this;
    }

    public void into() {
        if (client == null || server == null || handler == null) {
            throw new IllegalArgumentException("EasyConfig needs a client, a server and a handler");
        }
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public Map<String, String> getHeaders() {
        synchronized (headers) {
            return new LinkedHashMap<>(headers);
        }
    }
}
