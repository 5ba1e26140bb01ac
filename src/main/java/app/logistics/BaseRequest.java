/*
 * Builds and runs one blocking HTTP call to the logistics host. send() resolves getPath() against
 * the host, adds getParams() as query parameters and getRequestHead() as headers, posts
 * getEntityBytes() when isPost is set, and hands the answer text to parseResponse. Every failure
 * on the way reaches the caller as NaviException 1003, except a NaviException that parseResponse
 * throws itself, which keeps its own code.
 */
package app.logistics;

import android.content.Context;

import com.android.httplib.http.model.Hosts;

import java.io.IOException;
import java.util.Map;

import app.navi.NaviException;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the logistics host (Hosts.logistics()): path, query parameters, headers and, for a
 * POST, the body bytes come from the subclass, which also parses the answer. send() runs it on the
 * caller's thread.
 */
public abstract class BaseRequest {
    /**
     * One client serves every request, so all requests share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public Context context;
    public Object params;
    public boolean isPost;
    public boolean logEnabled;
    public boolean base64Enabled;
    public boolean async;
    public boolean sendJson;

    public BaseRequest(Context context, Object params) {
        this.context = context;
        this.params = params;
    }

    public abstract String getPath();

    public abstract Map<String, String> getParams();

    public Map<String, String> getRequestHead() {
        return null;
    }

    public byte[] getEntityBytes() {
        return null;
    }

    public abstract Object parseResponse(String response) throws Exception;

    /** The parsed answer; NaviException (code 1003) when the host can't be reached or answers badly. */
    public Object send() throws NaviException {
        HttpUrl base = HttpUrl.parse(Hosts.logistics());
        // newBuilder gives null when the path can't be resolved against the host.
        if (base == null || base.newBuilder(getPath()) == null) {
            throw new NaviException(1003, "bad logistics host");
        }
        HttpUrl.Builder url = base.newBuilder(getPath());
        Map<String, String> query = getParams();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        Map<String, String> head = getRequestHead();
        String contentType = "application/octet-stream";
        if (head != null) {
            for (Map.Entry<String, String> e : head.entrySet()) {
                request.header(e.getKey(), e.getValue());
                // A Content-Type header also sets the body's media type: application/json posts
                // the bytes as JSON, and without the header they go as application/octet-stream.
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
            }
        }
        if (isPost) {
            byte[] body = getEntityBytes();
            // A POST without body bytes sends an empty body; without isPost, the builder's default
            // GET is used.
            request.post(RequestBody.create(MediaType.parse(contentType), body == null ? new byte[0] : body));
        }
        // try-with-resources closes the response, releasing its connection, even when parsing
        // throws.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new NaviException(1003, "HTTP " + response.code());
            }
            return parseResponse(response.body().string());
        } catch (IOException e) {
            throw new NaviException(1003, e.getMessage());
        } catch (NaviException e) {
            throw e;
        } catch (Exception e) {
            throw new NaviException(1003, e.getMessage());
        }
    }
}
