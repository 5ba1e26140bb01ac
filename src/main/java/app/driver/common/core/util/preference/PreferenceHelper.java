/*
 * Keeps one store backed by SharedPreferences for the whole app; it is created on the first
 * getInstance call and shared by every later one. Reads fall back to defaults, and writes go
 * through apply.
 */
package app.driver.common.core.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * The app's one key-value store (SharedPreferences file "cache").
 */
public final class PreferenceHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile PreferenceHelper instance;

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Takes the application context, so the singleton keeps no screen alive; the context
        // passed to later getInstance calls is ignored.
        preferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // An absent key gives an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Reads an object stored as a Base64 string of its Java serialization; null when absent or unreadable.
     */
    public Object getObject(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
