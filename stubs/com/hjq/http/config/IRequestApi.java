// Stand-in for EasyHttp's IRequestApi (com.hjq.http, not served): working replacement.
package com.hjq.http.config;

/** A request: its path, and its fields as the parameters. */
public interface IRequestApi {

    String getApi();
}
