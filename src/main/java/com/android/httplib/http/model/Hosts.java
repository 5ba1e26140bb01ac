package com.android.httplib.http.model;

/**
 * The one hosts setting: where the backend, ticket, push and logistics servers are. Each value is
 * the first commit's address unless a run or test sets the system property named beside it.
 */
public final class Hosts {

    private Hosts() {
    }

    /** Backend base url (RequestServer); property hosts.backend. */
    public static String backend() {
        return System.getProperty("hosts.backend", "https://api.service.example/v1/driver");
    }

    /** Ticket (MAAS) base url, without the "/api" that most ticket Apis add; property hosts.ticket. */
    public static String ticket() {
        return System.getProperty("hosts.ticket", "https://api.maas.example/cdtoccmaas/v1/app/maas");
    }

    /** Push server host; property hosts.push.host. */
    public static String pushHost() {
        return System.getProperty("hosts.push.host", "203.0.113.10");
    }

    /** Push server port; property hosts.push.port. */
    public static int pushPort() {
        return Integer.getInteger("hosts.push.port", 5239);
    }

    /** Logistics base url (NetworkConfig.baseUrl); property hosts.logistics. */
    public static String logistics() {
        return System.getProperty("hosts.logistics", "http://tsapi.amap.com/");
    }
}
