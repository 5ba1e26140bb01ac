package com.android.httplib.http.response.pointbean;

import lombok.Data;

@Data
public class PointOverviewBean {

    /**
     * totalCredit
     * 	总加分
     * 	number
     * totalDebit
     * 	总扣分
     * 	number
     * balance
     * 	总积分
     * 	number
     */
    private int totalCredit;
    private int totalDebit;
    private int balance;

    /**
     * Generated equals compares all three totals only with objects passing this check.
     */
    public boolean canEqual(Object o) {
        return o instanceof PointOverviewBean;
    }

}
