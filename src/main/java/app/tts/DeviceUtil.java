package app.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The map maker's API key of this app, from the manifest meta-data "com.amap.api.v2.apikey";
 * empty when the manifest has none.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String key = meta == null ? null : meta.getString("com.amap.api.v2.apikey");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
