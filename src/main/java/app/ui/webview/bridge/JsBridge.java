package app.ui.webview.bridge;

import android.webkit.JavascriptInterface;

import app.mobile.base.event.MessageEvent;
import g.b.a.c_2;

import h.a.a_2;

/**
 * Methods marked JavascriptInterface are callable from page script and run on the WebView's own
 * thread, not the main thread.
 */
public class JsBridge {

    /**
     * Passes the three strings unchanged and in this order, in an event tagged ALI_SLIDERS_ARGS.
     */
    @JavascriptInterface
    public void getAliSlidersArgs(String option1, String option2, String option3) {
        // 发布事件
        c_2.c().k(new MessageEvent("ALI_SLIDERS_ARGS", option1, option2, option3));
    }

    @JavascriptInterface
    public void setWebviewMsg(String msg) {
        a_2.b("s:" + msg);
    }
}
