/*
 * Calls TicketQrActivity.restartScan with the activity in slot 0 and the g.a.a.a_2 value in slot 1
 * of the inherited array, then returns null.
 */
package app.ui.ticketcheck.action;

import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketQrActivity;

import g.a.b.a.a_2;

/**
 * <p>切面闭包：用保存的参数执行被拦截的方法体
 */
public class TicketQrAction extends a_2 {

    public TicketQrAction(Object[] args) {
        super(args);
    }

    @Override
    public Object c(Object[] args) {
        Object[] state = this.a;
        TicketQrActivity.restartScan((TicketQrActivity) state[0], (g.a.a.a_2) state[1]);
        return null;
    }
}
