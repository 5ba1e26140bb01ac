/*
 * Exposes two methods to page JavaScript. One reposts its three strings on the default EventBus as
 * a MessageEvent tagged ALI_SLIDERS_ARGS; the other only logs the message.
 */
package app.ui.webview.bridge;

import android.webkit.JavascriptInterface;

import common.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JsBridge {

    @JavascriptInterface
    public void getAliSlidersArgs(String option1, String option2, String option3) {
        // 发布事件
        EventBus.getDefault().post(new MessageEvent("ALI_SLIDERS_ARGS", option1, option2, option3));
    }

    @JavascriptInterface
    public void setWebviewMsg(String msg) {
        Timber.d("s:" + msg);
    }
}
