// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A popup laid over its activity: show() adds this full-window view (shadow background plus the
 * content from getImplLayoutId()) to the activity's content frame. onCreate() runs once, on the
 * first show. The popup is a LifecycleOwner: started while shown, destroyed after dismissal when
 * isDestroyOnDismiss is set, and always when its activity is destroyed.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private boolean created;
    private boolean showing;
    private Runnable dismissWithRunnable;
    private OnBackPressedCallback backCallback;
    private Lifecycle hostLifecycle;
    private final LifecycleEventObserver hostObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss();
            destroy();
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content; inflated into the popup on the first show. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Adds the content view (child 0 of the popup). */
    protected void addInnerContent() {
        if (getImplLayoutId() > 0) {
            addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
        }
    }

    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Largest width of the content in px; 0 means the whole window. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height of the content in px; 0 means the whole window. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing() || activity.isDestroyed()
                || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackPressed();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (hostLifecycle == null && activity instanceof LifecycleOwner) {
            hostLifecycle = ((LifecycleOwner) activity).getLifecycle();
            hostLifecycle.addObserver(hostObserver);
        }
        if (!created) {
            created = true;
            addInnerContent();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        return this;
    }

    /** A back press while showing: dismisses when allowed and the callback does not take it. */
    private void onBackPressed() {
        if (popupInfo.isDismissOnBackPressed
                && (popupInfo.xPopupCallback == null || !popupInfo.xPopupCallback.onBackPressed(this))) {
            dismiss();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        ((ViewGroup) getParent()).removeView(this);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        if (dismissWithRunnable != null) {
            Runnable runnable = dismissWithRunnable;
            dismissWithRunnable = null;
            runnable.run();
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Dismisses, then runs the given action. */
    public void dismissWith(Runnable runnable) {
        dismissWithRunnable = runnable;
        dismiss();
    }

    /** Dismisses (dismiss() puts the soft keyboard away first). */
    public void smartDismiss() {
        dismiss();
    }

    /** Ends the popup's lifecycle (ON_DESTROY, then onDestroy()); done once. */
    public void destroy() {
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        if (hostLifecycle != null) {
            hostLifecycle.removeObserver(hostObserver);
            hostLifecycle = null;
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = getPopupContentView();
        if (content == null) {
            return;
        }
        int maxWidth = getMaxWidth() > 0 ? Math.min(getMaxWidth(), width) : width;
        int maxHeight = getMaxHeight() > 0 ? Math.min(getMaxHeight(), height) : height;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        content.measure(childSpec(params.width, maxWidth), childSpec(params.height, maxHeight));
    }

    private static int childSpec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getPopupContentView();
        if (content == null) {
            return;
        }
        int[] at = placeContent(right - left, bottom - top, content.getMeasuredWidth(), content.getMeasuredHeight());
        content.layout(at[0], at[1], at[0] + content.getMeasuredWidth(), at[1] + content.getMeasuredHeight());
    }

    /** Where the content's top-left corner goes in a window of w x h; centred by default. */
    int[] placeContent(int w, int h, int contentWidth, int contentHeight) {
        return new int[] {(w - contentWidth) / 2, (h - contentHeight) / 2};
    }

    /** Touches the content leaves untaken end here; a tap outside the content may dismiss. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.isDismissOnTouchOutside) {
            View content = getPopupContentView();
            boolean inside = content != null && event.getX() >= content.getLeft() && event.getX() < content.getRight()
                    && event.getY() >= content.getTop() && event.getY() < content.getBottom();
            if (!inside) {
                dismiss();
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
