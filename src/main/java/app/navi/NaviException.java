package app.navi;

/**
 * A failure of the logistics layer: bad order input, or a request that got no usable answer.
 */
public class NaviException extends Exception {
    private final int errorCode;

    public NaviException(String message) {
        this(-1, message);
    }

    public NaviException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
