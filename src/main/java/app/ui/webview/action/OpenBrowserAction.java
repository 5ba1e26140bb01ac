/*
 * Calls BrowserActivity.open with the Context in slot 0, the String in slot 1 and the g.a.a.a_2
 * value in slot 2; NoSuchMethodException passes on to the caller.
 */
package app.ui.webview.action;

import android.content.Context;

import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;

import g.a.b.a.a_2;

/**
 * <p>切面闭包：用保存的参数执行被拦截的方法体
 */
public class OpenBrowserAction extends a_2 {

    public OpenBrowserAction(Object[] args) {
        super(args);
    }

    @Override
    public Object c(Object[] objects) throws NoSuchMethodException {
        Object[] state = this.a;
        BrowserActivity.open((Context) state[0], (String) state[1], (g.a.a.a_2) state[2]);
        return null;
    }
}
