// Stand-in for EasyHttp's IRequestServer (com.hjq.http, not served): working replacement.
package com.hjq.http.config;

/** The host a request goes to (on EasyConfig for all requests, or on an Api for its own). */
public interface IRequestServer extends IRequestType {

    String getHost();
}
