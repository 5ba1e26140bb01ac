/*
 * Keeps a four-slot argument array through the superclass constructor, and c casts the slots and
 * passes them in order to CameraActivity.startAroundBody0.
 */
package app.personal.bridge;

import b.j.b.c_2;

import com.android.pairtaxi.driver.ui.personal.activity.CameraActivity;

import g.a.b.a.a_2;
import g.a.b.a.b_2;

/**
 * Closure that runs the original body of an advised method.
 */
public class CameraLaunchInvoker extends a_2 {

    public CameraLaunchInvoker(Object[] clone) {
        super(clone);
    }

    @Override
    public Object c(Object[] stateSnapShot) {

        Object[] rs = this.a;

        // Slot order must match the parameter order. A slot of the wrong type throws
        // ClassCastException here.
        CameraActivity.startAroundBody0((c_2) rs[0], b_2.b(rs[1]), (CameraActivity.Callback) rs[2], (g.a.a.a_2) rs[3]);

        return null;
    }
}
