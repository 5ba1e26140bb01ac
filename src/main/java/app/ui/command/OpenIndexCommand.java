package app.ui.command;

import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;

import g.a.b.a.a_2;

public class OpenIndexCommand extends a_2 {

    public OpenIndexCommand(Object[] paramArray) {
        super(paramArray);
    }

    // the state holds the target activity and its join point
    @Override
    public Object c(Object[] objArr) {
        // Slot 0 must hold the IndexActivity and slot 1 the join point, or these casts throw
        // ClassCastException.
        g.a.a.a_2 joinPoint = (g.a.a.a_2) this.a[1];
        IndexActivity target = (IndexActivity) this.a[0];
        IndexActivity.initGpsUtils(target, joinPoint);
        return null;
    }
}
