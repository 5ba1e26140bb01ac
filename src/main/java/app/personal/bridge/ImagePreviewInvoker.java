/*
 * Keeps a four-slot argument array through the superclass constructor, and c hands its Context,
 * List and remaining slots in order to ImagePreviewActivity.startAroundBody0.
 */
package app.personal.bridge;

import android.content.Context;

import com.android.pairtaxi.driver.ui.personal.activity.ImagePreviewActivity;

import g.a.b.a.a_2;
import g.a.b.a.b_2;

import java.util.List;

/**
 * Closure that runs the original body of an advised method.
 */
public class ImagePreviewInvoker extends a_2 {

    public ImagePreviewInvoker(Object[] clone) {
        super(clone);
    }

    @Override
    public Object c(Object[] stateSnapShot) throws NoSuchMethodException {

        Object[] rs = this.a;

        // Slots must follow the parameter order. A wrong type in slot 0, 1 or 3 throws
        // ClassCastException.
        ImagePreviewActivity.startAroundBody0((Context) rs[0], (List) rs[1], b_2.d(rs[2]), (g.a.a.a_2) rs[3]);

        return null;
    }
}
