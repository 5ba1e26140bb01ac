package app.tts;

import android.content.Context;
import android.os.Build;

/**
 * The X-INFO header of logistics requests: the app's package and the device model and system.
 */
public final class InfoUtil {
    private InfoUtil() {
    }

    public static String getInfo(Context context) {
        return "pkg=" + context.getPackageName() + "&model=" + Build.MODEL + "&os=android" + Build.VERSION.SDK_INT;
    }
}
