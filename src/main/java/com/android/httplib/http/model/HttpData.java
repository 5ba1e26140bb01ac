/*
 * Generic response envelope holding a status code, a message, a payload of type T, paging
 * counters, a uid and a version, all exposed read-only through getters.
 */
package com.android.httplib.http.model;

/**
 *    desc   : 基类
 */
public class HttpData<T> {

    /** 返回码 */
    private int code;
    /** 返回消息 */
    private String msg;
    /** 数据 */
    private T data;
    /** 当前页数 */
    private int currentPage;
    /** 总页数 */
    private int totalPage;
    private String uid;
    /** 版本号 */
    private String version;

    public int getCode() {
        return code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public T getData() {
        return data;
    }

    /**
     * Returns the msg field, so the getter name and the field name differ.
     */
    public String getMessage() {
        return msg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }
}
