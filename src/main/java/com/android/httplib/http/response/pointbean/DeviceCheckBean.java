/*
 * Reports one checked device item for a vehicle: its name, whether it is normal, and its result
 * texts; Lombok's @Data supplies accessors and equality.
 */
package com.android.httplib.http.response.pointbean;

import java.util.List;

import lombok.Data;

@Data
public class DeviceCheckBean {

    /**
     * 设备项名称
     */
    private String deviceItemName;

    /**
     * 设备是否正常
     */
    private boolean deviceItemNormal;

    /**
     * 检测结果
     */
    private List<String> deviceItemResultList;

    /**
     * 车牌号
     */
    private String vehicleNo;

    public boolean canEqual(Object o) {
        return o instanceof DeviceCheckBean;
    }

}
