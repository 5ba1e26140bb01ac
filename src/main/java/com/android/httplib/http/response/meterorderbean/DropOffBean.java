/*
 * Carries a trip's drop-off details from a server response; Lombok's @Data generates accessors,
 * equals, hashCode and toString, and Serializable lets instances go through Java serialization.
 */
package com.android.httplib.http.response.meterorderbean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DropOffBean implements Serializable {

    /**
     * 行程下车码
     */
    private String dropOffCode;

    /**
     * 行程码二维码地址
     */
    private String qrCodeUrl;

    /**
     * 乘客持有的手机号
     */
    private String passenMobile;

    /**
     * 行程下车地点
     */
    private String dropOffLocName;

    /**
     * 行程下车地点解析
     */
    private String dropOffLocDesc;

    /**
     * 行程下车位置坐标
     */
    private List<Double> dropOffGps;

    /**
     * 生成行程时间的时间戳
     */
    private long endDate;

    /**
     * Lombok's generated equals calls this on the other object; any DropOffBean instance,
     * subclasses included, passes.
     */
    public boolean canEqual(Object o) {
        return o instanceof DropOffBean;
    }

}
