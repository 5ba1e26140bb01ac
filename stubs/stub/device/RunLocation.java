// Plain stand-in for the device's position fix: the one location setting that the AMap location, map and navigation stand-ins report.
package stub.device;

import android.location.Location;

/**
 * The position is read from the system properties {@code pairtaxi.location.lat} and {@code pairtaxi.location.lng}
 * (decimal degrees) on every fix, so a run or a test may move it at any time. Without them the device stands at
 * 30.230243, 104.429788, a point of the app's own demo route (StandMarkerManager.startDemoMove).
 */
public final class RunLocation {
    public static final String LAT_PROPERTY = "pairtaxi.location.lat";
    public static final String LNG_PROPERTY = "pairtaxi.location.lng";
    public static final double DEFAULT_LAT = 30.230243;
    public static final double DEFAULT_LNG = 104.429788;

    private RunLocation() {
    }

    public static double latitude() {
        return read(LAT_PROPERTY, DEFAULT_LAT);
    }

    public static double longitude() {
        return read(LNG_PROPERTY, DEFAULT_LNG);
    }

    /** Writes the current fix into the given location (a GPS-quality fix taken now) and returns it. */
    public static <T extends Location> T fill(T location) {
        location.setLatitude(latitude());
        location.setLongitude(longitude());
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static double read(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
