package logistics.vehicle;

/**
 * The answer to a vehicle upload: the server's code (10000 = kept), message and detail.
 */
public final class ApiResponse {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
