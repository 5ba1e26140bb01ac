/*
 * Keeps strings and Gson-encoded lists in one private SharedPreferences file named SP_NAME. Lists
 * are written as JSON strings under their key and read back through Gson.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SpUtils {
    private static final String SP_NAME = "SP_NAME";

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // apply writes to disk in the background, but later reads in the same process see the new
        // value at once.
        edit.apply();
    }


    /**
     * 获取字符串数据
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null);
    }

    /**
     * 存储list 工具方法
     *
     * @param key      键
     * @param listData 数据源
     * @param <T>      类型
     */
    public static <T> void putList(Context context, String key, List<T> listData) {
        // A null or empty list is ignored, so any value already stored under the key remains; an
        // empty list cannot clear it.
        if (listData == null || listData.size() <= 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = new Gson().toJson(listData);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * 获取存储list 方法
     *
     * @param key 键
     * @param <T> 泛型
     * @return list 数据
     */
    public static <T> List<T> getList(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // When the key is missing, the caller gets an empty, modifiable list.
        List<T> listData = new ArrayList<>();
        String json = sp.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            // T is erased at runtime, so the token describes a list of an unresolved type
            // variable. Gson therefore builds elements from the JSON shapes (objects become maps,
            // numbers become doubles) rather than from the caller's class.
            listData = gson.fromJson(json, new TypeToken<List<T>>() {
            }.getType());
        }
        return listData;
    }
}
