// JPush JCollectionAuth (data-collection consent): plain stand-in; keeps the last consent given.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    /** The last value passed to setAuth, or null before any call. */
    public static Boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
