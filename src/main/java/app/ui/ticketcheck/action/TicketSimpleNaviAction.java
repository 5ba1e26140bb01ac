/*
 * Calls TicketSimpleNaviActivity.scheduleGpsCheck with the activity taken from slot 0 and the
 * g.a.a.a_2 value from slot 1 of the inherited array; returns null.
 */
package app.ui.ticketcheck.action;

import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketSimpleNaviActivity;

import g.a.b.a.a_2;

/**
 * <p>切面闭包：用保存的参数执行被拦截的方法体
 */
public class TicketSimpleNaviAction extends a_2 {

    public TicketSimpleNaviAction(Object[] args) {
        super(args);
    }

    @Override
    public Object c(Object[] objects) {
        Object[] state = this.a;
        TicketSimpleNaviActivity.scheduleGpsCheck((TicketSimpleNaviActivity) state[0], (g.a.a.a_2) state[1]);
        return null;
    }
}
