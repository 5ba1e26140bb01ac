package app.map;

/**
 * One position fix of the device.
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;
    private final String locale;

    public LocationInfo(double latitude, double longitude, String locale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locale = locale;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The device's language tag when the fix was taken. */
    public String getLocale() {
        return locale;
    }
}
