/*
 * Gives each page fragment the same life cycle as BaseActivity and borrows the activity's
 * services. The view is inflated, annotated pages register on EventBus and initView runs; initData
 * waits for the first onResume after each new view. Posts go on the activity's handler with the
 * fragment as token and are dropped when the view is destroyed. Every request event is passed on
 * to the activity, which keeps the waiting dialog and shows the toasts.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;
import androidx.fragment.app.Fragment;

import com.hjq.http.listener.OnHttpListener;

import java.io.Serializable;

import common.event.PageAnnotation;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

/**
 * Base of every page fragment: inflates getLayoutId() and calls initView(); initData() runs on the
 * first resume. Requests report to the activity that holds it.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements OnHttpListener<Object>, View.OnClickListener {

    /**
     * Whether initData has run for the current view; cleared in onCreateView so a recreated view
     * loads its data again on its next resume.
     */
    private boolean loaded;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loaded = false;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check keeps EventBus from throwing on a second register of the same
        // subscriber.
        if (getClass().isAnnotationPresent(PageAnnotation.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        if (getAttachActivity() != null) {
            // Token this removes only this fragment's posts and leaves those of the activity and
            // of other fragments pending.
            getAttachActivity().handler().removeCallbacksAndMessages(this);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        // Unchecked cast: the holding activity is taken to be an A. It is null once detached,
        // which every caller here checks.
        return (A) getActivity();
    }

    public <V extends View> V findViewById(int id) {
        // requireView throws when the view doesn't exist yet or is already gone, so call this only
        // from initView onwards and before onDestroyView.
        return requireView().findViewById(id);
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
        if (getAttachActivity() != null) {
            getAttachActivity().toast(text);
        }
    }

    /** A string resource, or the number itself when it is none (an error code). */
    public void toast(int id) {
        try {
            // For example, toast(404) with no resource 404 shows the text 404.
            toast(getResources().getText(id));
        } catch (Resources.NotFoundException e) {
            toast(String.valueOf(id));
        }
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /** Posted on the activity's handler (so its removeCallbacks drops it too) until this view goes. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // False when detached or when the handler refuses the post.
        return getAttachActivity() != null && HandlerCompat.postDelayed(getAttachActivity().handler(), runnable, this, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (getAttachActivity() != null) {
            getAttachActivity().removeCallbacks(runnable);
        }
    }

    /** Closes the screen that holds this page. */
    public void finish() {
        if (getAttachActivity() != null) {
            getAttachActivity().finish();
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public String getString(String key) {
        // Null when the fragment was created without arguments.
        return getArguments() == null ? null : getArguments().getString(key);
    }

    public int getInt(String key) {
        return getArguments() == null ? 0 : getArguments().getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return getArguments() == null ? defaultValue : getArguments().getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getArguments() == null ? 0 : getArguments().getLong(key);
    }

    public Serializable getSerializable(String key) {
        return getArguments() == null ? null : getArguments().getSerializable(key);
    }

    @Override
    public void onStart(Call call) {
        if (getAttachActivity() != null) {
            getAttachActivity().onStart(call);
        }
    }

    @Override
    public void onSucceed(Object result) {
        if (getAttachActivity() != null) {
            getAttachActivity().onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (getAttachActivity() != null) {
            getAttachActivity().onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (getAttachActivity() != null) {
            getAttachActivity().onEnd(call);
        }
    }
}
