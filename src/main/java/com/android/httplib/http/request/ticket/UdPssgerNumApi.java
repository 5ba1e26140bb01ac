package com.android.httplib.http.request.ticket;

import b.j.d.k.a_2;
import b.j.d.n.c_2;
import b.j.d.n.i;

public class UdPssgerNumApi implements i, c_2 {

    @a_2
    @b.j.d.k.c_2("Content-Type")
    private String Content_Type = "application/json";
    /**
     * passenger_num is 0 when unset. setPassenger_num accepts any int, including negatives.
     */
    private int passenger_num;
    private String task_id;
    private String user_id;

    @Override
    public String getApi() {
        return "/bus/udPssgerNum";
    }

    @Override
    public b.j.d.q.a_2 getBodyType() {
        return b.j.d.q.a_2.JSON;
    }

    @Override
    public String getHost() {
        return "https://api.maas.example/cdtoccmaas/v1/app/maas/api";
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
