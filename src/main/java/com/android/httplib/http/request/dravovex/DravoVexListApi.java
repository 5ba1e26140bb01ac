package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

public class DravoVexListApi implements IRequestApi {
    /**
     * This request has no fields. It differs from DravoVexListV2Api only in its path.
     */
    @Override
    public String getApi() {
        return "/dravoVex/getDravoVexList";
    }
}
