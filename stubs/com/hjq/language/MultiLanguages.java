// Stand-in for hjq MultiLanguages (com.hjq.language, not served): working replacement.
package com.hjq.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Keeps the app's chosen Locale in SharedPreferences and applies it to resources: to the context
 * given to setAppLanguage, and (after init) to every activity as it is created.
 */
public final class MultiLanguages {

    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_COUNTRY = "key_country";

    private static Application application;

    private MultiLanguages() {
    }

    /** Call from the Application's onCreate: new activities then open in the chosen language. */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Locale locale = getAppLanguage();
                if (!locale.equals(getLocale(activity.getResources()))) {
                    apply(activity.getResources(), locale);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /** The chosen language; the system's when none was chosen (the default Locale before init). */
    public static Locale getAppLanguage() {
        if (application == null) {
            return Locale.getDefault();
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        if (language == null) {
            return getSystemLanguage();
        }
        return new Locale(language, prefs.getString(KEY_COUNTRY, ""));
    }

    public static Locale getSystemLanguage() {
        return getLocale(Resources.getSystem());
    }

    /** Stores and applies the language; true when it differs from the one the context showed. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        if (locale.equals(getLocale(context.getResources()))) {
            return false;
        }
        apply(context.getResources(), locale);
        apply(context.getApplicationContext().getResources(), locale);
        Locale.setDefault(locale);
        return true;
    }

    private static Locale getLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
