/*
 * Wraps Android SharedPreferences in private mode, addressed by file name and key, with every
 * Throwable caught and printed. putPreference and getPreference choose the typed accessor from the
 * runtime simple class name of the value or default, covering String, Integer, Boolean, Float and
 * Long. LogisticsUtil.loadCachedLogConfig reads through getStringPreference.
 */
package app.logistics.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
    
    
    public static String getStringPreference(Context context, String fileName, String key) {
        String value = null;
        try {
            // The application context is used for the lookup rather than the caller's context.
            context = context.getApplicationContext();
            
            // Returns null when the key is absent or any step throws.
            value = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * 向文件写入相应的值
     * 
     * @param context
     * @param fileName
     * @param key
     * @param value 
     */
    public static void putPreference(Context context, String fileName, String key, Object value) {
        try {
            // A null value throws here and writes nothing. Any type outside the five handled, such
            // as Double, matches no branch, so apply runs with no change.
            String type = value.getClass().getSimpleName();
            SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            
            if ("String".equals(type)) {
                editor.putString(key, (String) value);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) value);
            }
            
            // apply updates memory at once and writes to disk asynchronously, with no success
            // result.
            editor.apply();
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 从文件读取相应的值
     * 
     * @param context
     * @param fileName
     * @param key
     * @param defaultValue
     */
    public static Object getPreference(Context context, String fileName, String key, Object defaultValue) {
        // The default decides which accessor is used; a null default throws on getClass and null
        // is returned.
        Object result = defaultValue;
        try {
            String type = defaultValue.getClass().getSimpleName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            
            if ("String".equals(type)) {
                // If the stored value has another type the typed getter throws ClassCastException,
                // which is caught, and the default is returned.
                result = sharedPreferences.getString(key, (String) defaultValue);
            } else if ("Integer".equals(type)) {
                result = sharedPreferences.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(type)) {
                result = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(type)) {
                result = sharedPreferences.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(type)) {
                result = sharedPreferences.getLong(key, (Long) defaultValue);
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return result;
        
    }
}
