/*
 * Reads the default display's metrics through the WindowManager, either to log them or to return
 * the width in pixels.
 */
package app.util3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import timber.log.Timber;

/**
 * <p>获取手机分辨率
 */
public class DisplayUtils {

    public static void logDisplayMetrics(Context context) {
        // Both methods do nothing, or return 0, when the window service is unavailable.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            Timber.d("widthPixels = " + displayMetrics.widthPixels + ",heightPixels = " + displayMetrics.heightPixels +
                    "\n,densityDpi = " + displayMetrics.densityDpi + "\n,density = " + displayMetrics.density +
                    ",scaledDensity = " + displayMetrics.scaledDensity);

        }
    }

    /**
     * 获取手机屏幕宽度
     * @param context 上下文
     * @return 宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Stays 0 when no WindowManager is returned, so callers must treat 0 as unknown.
        int screenWidth = 0;
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // widthPixels follows the current orientation, so the value changes when the device
            // rotates.
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }
}
