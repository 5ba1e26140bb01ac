/*
 * Describes an update of the passenger count for a task and user, posted as JSON to the ticket
 * host under /api. The snake_case field names are the keys sent, because no rename is applied.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class UdPssgerNumApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    /**
     * This is an int with no range check, so whatever value is set is sent, and it is 0 when
     * unset.
     */
    private int passenger_num;
    private String task_id;
    private String user_id;

    @Override
    public String getApi() {
        return "/bus/udPssgerNum";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public UdPssgerNumApi setPassenger_num(int passenger_num) {
        this.passenger_num = passenger_num;
        return this;
    }

    public UdPssgerNumApi setTask_id(String task_id) {
        this.task_id = task_id;
        return this;
    }

    public UdPssgerNumApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
