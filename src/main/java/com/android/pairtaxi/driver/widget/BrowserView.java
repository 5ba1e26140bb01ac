/*
 * A WebView with JavaScript and DOM storage on and a plain WebViewClient. It observes a
 * LifecycleOwner given through setLifecycleOwner and forwards resume and pause to the WebView. On
 * destroy it stops observing, stops loading and destroys itself. Nothing is forwarded until
 * setLifecycleOwner is called.
 */
package com.android.pairtaxi.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** A WebView with scripts on that pauses, resumes and is destroyed with its screen. */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing links to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // The observer is removed first, then loading is stopped before destroy; the view must
            // not be used after this.
            owner.getLifecycle().removeObserver(this);
            stopLoading();
            destroy();
        }
    }
}
