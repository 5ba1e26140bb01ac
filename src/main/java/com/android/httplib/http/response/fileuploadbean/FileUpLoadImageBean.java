package com.android.httplib.http.response.fileuploadbean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 上传图片返回
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class FileUpLoadImageBean {

    /**
     * 图片名称
     */
    private String  documentName;
    /**
     * 图片 地址
     */
    private String  documentUrl;
}
