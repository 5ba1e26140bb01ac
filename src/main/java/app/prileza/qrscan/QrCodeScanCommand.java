/*
 * c calls QrCodeScanActivity.startZxingView with elements 0 and 1 of the array passed to the
 * constructor, ignores its own argument and returns null.
 */
package app.prileza.qrscan;

import com.android.pairtaxi.driver.ui.prileza.activity.QrCodeScanActivity;

import g.a.b.a.a_2;

/**
 * Around-advice closure that runs the original method body.
 */
public class QrCodeScanCommand extends a_2 {
    public QrCodeScanCommand(Object[] objects) {
        super(objects);
    }

    @Override
    public Object c(Object[] objects) {
        QrCodeScanActivity.startZxingView((QrCodeScanActivity) this.a[0], (g.a.a.a_2) this.a[1]);
        return null;
    }
}
