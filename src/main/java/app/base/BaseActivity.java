/*
 * Gives each screen a fixed start-up order and shared services. onCreate first lets
 * handleDuplicateLaunch close the screen, then registers annotated pages on EventBus, sets the
 * layout, hooks up the first TitleBar found, applies the status bar style and only then calls
 * initView and initData. One main-thread handler serves the screen and its fragments and is
 * emptied in onDestroy. Requests reported through the OnHttpListener methods share one waiting
 * dialog, which a count keeps open until every started request has ended, and their outcome is
 * shown as a toast.
 */
package app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.android.httplib.http.model.HttpData;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;

import java.io.Serializable;

import common.event.PageAnnotation;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: lays out getLayoutId(), then calls initView() and initData(); registers
 * {@link PageAnnotation} pages on EventBus; shows a waiting dialog while its requests run.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnHttpListener<Object>, View.OnClickListener, OnTitleBarListener {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread; fragments post here with
     * themselves as token.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TitleBar titleBar;
    private ProgressDialog dialog;
    /**
     * Requests started but not yet ended; the dialog closes only when this falls back to zero.
     */
    private int dialogCount;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDuplicateLaunch();
        // Returning here also leaves the page unregistered from EventBus and initView and initData
        // uncalled.
        if (isFinishing()) {
            return;
        }
        if (getClass().isAnnotationPresent(PageAnnotation.class)) {
            EventBus.getDefault().register(this);
        }
        // A layout id of 0 or less skips setContentView and the title bar lookup, but initView and
        // initData still run, so they must not expect views.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // Searching from the content root finds the bar however deeply the layout nests it;
            // with no bar, the title setters and the back-arrow hookup do nothing.
            titleBar = findTitleBar(findViewById(android.R.id.content));
            if (titleBar != null) {
                titleBar.setOnTitleBarListener(this);
            }
        }
        // Style comes from initImmersionBar, which subclasses may override; it is applied after
        // the layout and before initView.
        initImmersionBar().init();
        initView();
        initData();
    }

    /**
     * Depth-first in child order, and the first TitleBar met wins: a bar inside the root's second
     * child is found only if the first child's subtree has none.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBar bar = findTitleBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        if (titleBar != null) {
            titleBar.setRightTitle(title);
        }
    }

    /** The title bar's left icon; null shows none. */
    public void setLeftIcon(Drawable icon) {
        if (titleBar != null) {
            titleBar.setLeftIcon(icon);
        }
    }

    /** The title bar's back arrow. */
    @Override
    public void onLeftClick(TitleBar bar) {
        onBackPressed();
    }

    /** Called before the layout; a screen that finish()es here is not laid out. */
    public void handleDuplicateLaunch() {
    }

    @NonNull
    public ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including those fragments
        // posted, so nothing runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        hideAllDialogs();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void toast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    /** Drops every pending post of runnable, the fragments' posts included. */
    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /** The one handler of the screen and its fragments. */
    Handler handler() {
        return handler;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Not the resource getString(int): this reads a string extra of the launching Intent and gives
     * null when it is absent.
     */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    public long getLong(String key) {
        return getIntent().getLongExtra(key, 0);
    }

    public double getDouble(String key) {
        return getIntent().getDoubleExtra(key, 0);
    }

    public boolean getBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    public <P extends Parcelable> P getParcelable(String key) {
        return getIntent().getParcelableExtra(key);
    }

    public void showDialog() {
        // Counted even when the dialog is already up or the screen is finishing, so each
        // showDialog needs one matching hideDialog.
        dialogCount++;
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
        }
        // One dialog serves all requests: two starts give a count of 2 but only one show.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        // Floor at zero, so a hideDialog without a matching showDialog can't push the count
        // negative and delay a later close.
        if (dialogCount > 0) {
            dialogCount--;
        }
        // With two requests open, the first end leaves 1 and the dialog stays; the second brings
        // the count to 0 and dismisses it.
        if (dialogCount == 0 && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void hideAllDialogs() {
        dialogCount = 0;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData answers are toasted, with the server's message; any other result type
        // passes without a toast.
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
