/*
 * Holds one message entry from a server response, with category, text, ordering and flag fields;
 * Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.android.httplib.http.response.msg;

import lombok.Data;

@Data
public class MessagePageBean {

    private long id;

    private int categoryId;

    private String categoryName;

    private String title;

    private String content;

    private String status;

    private int seq;

    private String isTop;

    private String isPush;

    private String userTag;

    private long createTime;

    private long updateTime;

    private String creator;

    public boolean canEqual(Object o) {
        return o instanceof MessagePageBean;
    }
}
