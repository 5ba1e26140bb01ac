// Stand-in for EasyHttp's ActivityLifecycle (com.hjq.http, not served): working replacement.
package com.hjq.http.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** A LifecycleOwner that follows one Activity until it is destroyed. */
public final class ActivityLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (activity.isDestroyed()) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        } else {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity destroyed) {
        if (destroyed == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity a, Bundle savedInstanceState) {
    }

    /**
     * In this stub, start, resume, pause and stop leave the lifecycle at CREATED. EasyHttp's
     * ActivityLifecycle instead passes each of the activity's own events on to its registry.
     */
    @Override
    public void onActivityStarted(@NonNull Activity a) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity a) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity a) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {
    }
}
