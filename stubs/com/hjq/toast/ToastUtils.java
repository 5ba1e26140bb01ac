// Stand-in for hjq Toast's ToastUtils (com.hjq.toast, not served): working replacement.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/** Shows an android Toast from any thread; init(application) must run first. */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(@StringRes int id) {
        show(checkInit().getText(id));
    }

    public static void show(CharSequence text) {
        Application app = checkInit();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Every toast here is LENGTH_SHORT, whatever the text's length; hjq Toast can choose a
            // longer duration for long text.
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }

    private static Application checkInit() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(application) has not been called");
        }
        return application;
    }
}
