// Plain stand-in for AMap's com.amap.api.navi.MyNaviListener: AMapNaviListener plus the engine's inner callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;

public interface MyNaviListener extends AMapNaviListener {
    void onInnerNaviInfoUpdate(InnerNaviInfo info);
    void onInnerNaviInfoUpdate(InnerNaviInfo[] infos);
    void onSelectRouteId(int routeId);
    void onStopNavi();
    void onSuggestChangePath(long oldPathId, long newPathId, int saveTime, String roadName);
    void onUpdateGpsSignalStrength(int strength);
    void onUpdateNaviPath();
    void onUpdateTmcStatus(NaviCongestionInfo info);
    void updateBackupPath(NaviPath[] paths);
}
