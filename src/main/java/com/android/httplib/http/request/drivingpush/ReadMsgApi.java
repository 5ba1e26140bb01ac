/*
 * Marks push messages as read by sending a list of entries, each pairing a long push id with a
 * long received date.
 */
package com.android.httplib.http.request.drivingpush;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ReadMsgApi implements IRequestApi {
    /**
     * Stays null until setParamLists is called, which stores the given list reference as is and
     * returns this.
     */
    private List<paramList>paramLists ;
    @Override
    public String getApi() {
        return "/drivingPush/dReadMsg";
    }

    /**
     * Entry type whose two fields default to 0 until the void setters are called.
     */
    public static class paramList{
        private long pushId ;
        private long recDate ;

        public long getPushId() {
            return pushId;
        }

        public long getRecDate() {
            return recDate;
        }

        public void setPushId(long pushId) {
            this.pushId = pushId;
        }

        public void setRecDate(long recDate) {
            this.recDate = recDate;
        }
    }

    public ReadMsgApi setParamLists(List<paramList> paramLists) {
        this.paramLists = paramLists;
        return this;
    }

}
