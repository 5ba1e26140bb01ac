package logistics.order;

/**
 * The answer to an order upload: the server's code (10000 = saved), message and detail.
 */
public final class OrderSaveResult {
    public int code;
    public String message;
    public String detail;
}
