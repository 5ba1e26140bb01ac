package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

public class DravoVexListV2Api  implements IRequestApi {
    /**
     * This request has no fields. It differs from DravoVexListApi only in its path.
     */
    @Override
    public String getApi() {
        return "/fastChannel/getFastChannelListV2";
    }
}
