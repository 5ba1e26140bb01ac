/*
 * Calls BrowserActivity.openWithTitle with the Context in slot 0, the Strings in slots 1 and 2,
 * and the g.a.a.a_2 value in slot 3; NoSuchMethodException passes on to the caller.
 */
package app.ui.webview.action;

import android.content.Context;

import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;

import g.a.b.a.a_2;

/**
 * <p>切面闭包：用保存的参数执行被拦截的方法体
 */
public class OpenBrowserTitleAction extends a_2 {

    public OpenBrowserTitleAction(Object[] args) {
        super(args);
    }

    @Override
    public Object c(Object[] objects) throws NoSuchMethodException {
        Object[] state = this.a;
        BrowserActivity.openWithTitle((Context) state[0], (String) state[1], (String) state[2], (g.a.a.a_2) state[3]);
        return null;
    }
}
