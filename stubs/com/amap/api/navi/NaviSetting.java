// Plain stand-in for AMap's com.amap.api.navi.NaviSetting: keeps the label that later calculated routes carry.
package com.amap.api.navi;

public class NaviSetting {
    private String labelId;

    public void setLabelId(String labelId) { this.labelId = labelId; }
    public String getLabelId() { return labelId; }
}
