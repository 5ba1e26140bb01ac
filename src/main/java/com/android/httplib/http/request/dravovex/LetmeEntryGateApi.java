package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

/**
 * <p>
 * description： letMeEntryGate
 */
public class LetmeEntryGateApi implements IRequestApi {

    /**
     * The Channel order id.
     */
    private String channelOrderId ;

    /**
     * The Entry code.
     */
    private String entryCode ;

    /**
     * Sets channel order id.
     *
     * @param channelOrderId the channel order id
     * @return this request
     */
    public LetmeEntryGateApi setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
        return this;
    }

    /**
     * Sets entry code.
     *
     * @param entryCode the entry code
     * @return this request
     */
    public LetmeEntryGateApi setEntryCode(String entryCode) {
        this.entryCode = entryCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/dravoVex/letMeEntryGate";
    }
}
