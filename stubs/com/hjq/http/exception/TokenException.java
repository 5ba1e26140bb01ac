// Stand-in for EasyHttp's TokenException (com.hjq.http, not served): working replacement.
package com.hjq.http.exception;

/** The server did not accept the session token. */
public class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }
}
