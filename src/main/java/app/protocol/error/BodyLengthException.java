/*
 * Unchecked error thrown when a fixed-size body receives data of the wrong length.
 */
package app.protocol.error;

public class BodyLengthException extends RuntimeException {
    public BodyLengthException(String msg) {
        super(msg);
    }
}
