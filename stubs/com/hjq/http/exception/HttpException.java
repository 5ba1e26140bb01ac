// Stand-in for EasyHttp's HttpException (com.hjq.http, not served): working replacement.
package com.hjq.http.exception;

/** A failed request; the message is what the user may be shown. */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
