// Stand-in for hjq base's HandlerAction (com.hjq.base, not served): working replacement.
package com.hjq.base.action;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postDelayed(runnable, Math.max(0, delayMillis));
    }
}
