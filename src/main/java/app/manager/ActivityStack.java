/*
 * Tracks live activities in creation order as one process-wide instance. register hooks it into
 * the application's lifecycle callbacks, which add each created activity to the list and remove
 * each destroyed one. getTopActivity reads the newest entry. The finish methods call finish on
 * tracked activities, skipping kept classes and any activity already finishing.
 */
package app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created; fed by the application's lifecycle callbacks.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        // Clearing first means the list holds only activities created after this registration.
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        // The last element is the most recently created activity still alive; with none tracked
        // the result is null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        finishAllActivitiesExcept();
    }

    @SafeVarargs
    public final void finishAllActivitiesExcept(Class<? extends Activity>... kept) {
        // The loop walks a copy, so removals made by onActivityDestroyed cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            boolean keep = false;
            for (Class<? extends Activity> clazz : kept) {
                // The check is an exact class match: an instance of a subclass of a kept class is
                // still finished. With no kept classes, keep stays false and every tracked
                // activity not already finishing is finished.
                keep |= clazz == activity.getClass();
            }
            if (!keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
