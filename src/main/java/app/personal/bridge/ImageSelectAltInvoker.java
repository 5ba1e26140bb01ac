/*
 * Keeps a five-slot argument array through the superclass constructor, and c casts the slots and
 * passes them in order to ImageSelectActivity.startAroundBody2.
 */
package app.personal.bridge;

import b.j.b.c_2;

import com.android.pairtaxi.driver.ui.personal.activity.ImageSelectActivity;

import g.a.b.a.a_2;
import g.a.b.a.b_2;

import java.util.ArrayList;

/**
 * Closure that runs the original body of an advised method.
 */
public class ImageSelectAltInvoker extends a_2 {

    public ImageSelectAltInvoker(Object[] clone) {
        super(clone);
    }

    @Override
    public Object c(Object[] stateSnapShot) throws NoSuchMethodException {

        Object[] rs = this.a;

        // Slot order must match startAroundBody2's parameters. A slot of the wrong type throws
        // ClassCastException.
        ImageSelectActivity.startAroundBody2((c_2) rs[0], b_2.d(rs[1]), (ArrayList) rs[2], (ImageSelectActivity.Callback) rs[3], (g.a.a.a_2) rs[4]);

        return null;
    }
}
