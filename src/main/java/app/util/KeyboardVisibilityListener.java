/*
 * Watches one activity's content view for global layout changes and infers keyboard visibility
 * from how much of the root view the visible frame leaves out. It notifies the listener only when
 * that state flips. Lifecycle callbacks exist solely so that destroying the watched activity
 * unregisters everything and drops the references.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

//监听软键盘弹出和隐藏

@SuppressWarnings("deprecation")
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener, Application.ActivityLifecycleCallbacks {

    public Activity activity;
    public View contentView;
    public int statusBarHeight;
    public KeyboardListener listener;
    public boolean keyboardShown;

    public KeyboardVisibilityListener(Activity activity) {
        this.activity = activity;
        contentView = activity.findViewById(android.R.id.content);
        // From Android Q, callbacks can be registered on the activity itself; before that, only
        // the application can register them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.registerActivityLifecycleCallbacks(this);
        } else {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Status bar height is looked up from the system dimen; if the lookup fails it stays 0 and
        // nothing is subtracted.
        final int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
        }
    }

    public static KeyboardVisibilityListener attach(Activity activity) {
        return new KeyboardVisibilityListener(activity);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Nothing
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Nothing
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Nothing
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Application-wide registration also reports other activities, so only the watched one
        // triggers cleanup.
        if (this.activity != activity) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.activity.unregisterActivityLifecycleCallbacks(this);
        } else {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.activity = null;
        contentView = null;
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        final Rect outRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(outRect);
        // The hidden height is the root height minus the visible frame height.
        final int heightDiff = contentView.getRootView().getHeight() - (outRect.bottom - outRect.top);
        // One quarter of the root height is the threshold. Example: root 2000 with a visible frame
        // of 1100 gives 900 > 500, so shown. A difference exactly equal to the quarter neither
        // shows nor hides.
        if (!keyboardShown && heightDiff > contentView.getRootView().getHeight() / 4) {
            keyboardShown = true;
            // In fullscreen windows the difference is reported as is; otherwise the status bar
            // height is removed, e.g. 900 - 60 = 840.
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                if (listener != null) {
                    listener.onKeyboardShown(heightDiff);
                }
            } else if (listener != null) {
                listener.onKeyboardShown(heightDiff - statusBarHeight);
            }
        } else if (keyboardShown && heightDiff < contentView.getRootView().getHeight() / 4) {
            keyboardShown = false;
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
