/*
 * Describes one point record for a driver, with values, places and times kept as the server sends
 * them; Lombok's @Data supplies accessors and equality.
 */
package com.android.httplib.http.response.pointbean;

import lombok.Data;

@Data
public class PointListBean {

    private long crtOn;

    private String description;

    private String destLocName;

    private int distance;

    private int driverId;

    private int id;

    private String orgLocName;

    private String point;

    private String pointDetail;

    private int recDate;

    private String refId;

    private String timeGrant;

    private String timePoint;

    private String type;
    private String typeName;    //名称

    /**
     * Any PointListBean instance, subclasses included, passes this check.
     */
    public boolean canEqual(Object o) {
        return o instanceof PointListBean;
    }

}
