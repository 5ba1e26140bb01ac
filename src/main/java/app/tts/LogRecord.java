package app.tts;

/**
 * One line of the logistics log: its level (normal or error), order id and text.
 */
public final class LogRecord {
    public final boolean error;
    public final String orderId;
    public final String content;

    private LogRecord(boolean error, String orderId, String content) {
        this.error = error;
        this.orderId = orderId;
        this.content = content;
    }

    public static LogRecord normal(String orderId, String content) {
        return new LogRecord(false, orderId, content);
    }

    public static LogRecord error(String orderId, String content) {
        return new LogRecord(true, orderId, content);
    }
}
