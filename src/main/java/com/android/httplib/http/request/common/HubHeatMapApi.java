/*
 * Request for the hotspot hub heat map, keyed by one hub code set through a chained setter; an
 * unset code stays null.
 */
package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

public class HubHeatMapApi implements IRequestApi {
    private String hubCode ;

    @Override
    public String getApi() {
        return "/common/dGetHotspotHubHeatmap";
    }

    public HubHeatMapApi setHubCode(String hubCode) {
        this.hubCode = hubCode;
        return this;
    }

}
