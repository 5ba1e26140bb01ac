/*
 * Maps navigation error codes 1001 to 1004 to fixed message strings in a static table filled once
 * at class load.
 */
package app.navi;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
    public static Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(1003, "网络问题请求失败");
        MESSAGES.put(1002, "请求的订单不存在");
        MESSAGES.put(1001, "算路失败");
        MESSAGES.put(1004, "切换到导航模式失败");
    }

    /**
     * Returns null for any code not in the table, for example 1005.
     */
    public static String getMessage(int key) {
        return MESSAGES.get(key);
    }
}
