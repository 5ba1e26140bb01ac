package app.tts;

/**
 * The server's trace ids of a failed request, written into the request-error log line.
 */
public final class ApiErrorInfo {
    public String gsid;
    public String csid;
}
