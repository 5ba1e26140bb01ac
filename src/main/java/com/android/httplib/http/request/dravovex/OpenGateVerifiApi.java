/*
 * Asks for a verification code for a given long id, set through a chained setter; an unset id
 * stays 0.
 */
package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

public class OpenGateVerifiApi implements IRequestApi {
    public OpenGateVerifiApi setId(long id) {
        this.id = id;
        return this;
    }

    private long id ;

    @Override
    public String getApi() {
        return "/dravoVex/getVerificationCode";
    }


}
