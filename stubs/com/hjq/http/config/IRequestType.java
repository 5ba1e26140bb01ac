// Stand-in for EasyHttp's IRequestType (com.hjq.http, not served): working replacement.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/** How a POST sends its parameters. */
public interface IRequestType {

    BodyType getBodyType();
}
