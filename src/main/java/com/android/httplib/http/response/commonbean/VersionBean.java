/*
 * Lombok @Data bean carrying one app version record, with its download link, description and
 * force-update flag as plain strings.
 */
package com.android.httplib.http.response.commonbean;

import lombok.Data;

/**
 * 请求版本
 **/

@Data
public class VersionBean {

    private String appDeviceType;
    private String appType;
    private String areaCode;
    private String version;
    private String downloadUrl;
    private String description;
    private String forceUpdate;
    private String updBy;
    private int updOn;
}
