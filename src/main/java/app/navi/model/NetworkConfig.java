/*
 * Process-wide network settings. maxTimestamp is a fixed constant; the other fields are mutable
 * statics that any code can reassign at runtime, and sessionToken stays null until something
 * assigns it.
 */
package app.navi.model;

public final class NetworkConfig {
    public final static Long maxTimestamp = 1000000000000L;
    public static boolean debugEnabled;
    public static String baseUrl = "http://tsapi.amap.com/" ;
    public static String overseasBaseUrl = "http://hzapush.aliexpress.com/" ;
    public static String pushKeepAliveUrl = "http://tsapi.amap.com/v1/push/kpalive";
    public static String socketUrl = "wss://ric-ws.amap.com/ws/openapi/driver/sdk";
    public static String contextKey = "amap_tsapi_sctx";
    public static String sessionToken = null;
}
