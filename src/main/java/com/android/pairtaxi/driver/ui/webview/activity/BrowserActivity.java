/*
 * Loads a URL passed as an extra into a BrowserView, and sets the window title from a second extra
 * if one is given. start refuses empty URLs before building the intent. initView binds the view to
 * this activity's lifecycle. Back first walks the page's history.
 */
package com.android.pairtaxi.driver.ui.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.base.BaseActivity;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.widget.BrowserView;

/** Shows one web page (a link or a bundled asset page); back goes back in the page's history first. */
public final class BrowserActivity extends BaseActivity {

    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_TITLE = "title";

    private BrowserView browserView;

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class)
                .putExtra(INTENT_KEY_URL, url)
                .putExtra(INTENT_KEY_TITLE, title);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView() {
        browserView = findViewById(R.id.wv_browser_view);
        browserView.setLifecycleOwner(this);
    }

    @Override
    public void initData() {
        String title = getString(INTENT_KEY_TITLE);
        // Without a title extra the activity keeps its default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        browserView.loadUrl(getString(INTENT_KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Back steps through earlier pages first and leaves the screen only when there is no
        // earlier page.
        if (browserView.canGoBack()) {
            browserView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
