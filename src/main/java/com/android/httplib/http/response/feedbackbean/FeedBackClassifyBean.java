/*
 * Serializable data holder for one feedback category, with Lombok generating getters, setters,
 * toString and equals/hashCode that compare all five fields.
 */
package com.android.httplib.http.response.feedbackbean;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 反馈分类
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class FeedBackClassifyBean implements Serializable {
    private int id;
    private String type;
    /**
     * 反馈意见
     */
    private String name;
    private String status;
    private long createDate;


}
