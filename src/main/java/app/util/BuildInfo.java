/*
 * Exposes fixed build metadata through static getters; each returns a literal, so values change
 * only by editing this class.
 */
package app.util;

public final class BuildInfo {
    public static String getVersionName() {
        return "5.1.1";
    }

    public static int getVersionCode() {
        return 20231226;
    }

    public static String getHash() {
        return "YOUR_APP_ID";
    }

    public static boolean isTestEnabled() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static String getBuildTime() {
        return "202312271957";
    }

    public static String getPackageName() {
        return "com.android.pairtaxi.driver";
    }
}
