// Stand-in for EasyHttp's BodyType (com.hjq.http, not served): working replacement.
package com.hjq.http.model;

/** FORM: form fields, multipart when a field is a File. JSON: the fields as one JSON object. */
public enum BodyType {
    FORM,
    JSON
}
