/*
 * c calls VerifyOriginalPhoneActivity.dialServiceNumber with elements 0 and 1 of the array passed
 * to the constructor, ignores its own argument and always returns null.
 */
package app.setting.command;

import com.android.pairtaxi.driver.ui.setting.activity.VerifyOriginalPhoneActivity;

import g.a.b.a.a_2;

/**
 * Around-advice closure that runs the original method body.
 */
public class VerifyOriginalPhoneCommand extends a_2 {
    public VerifyOriginalPhoneCommand(Object[] objects) {
        super(objects);
    }

    @Override
    public Object c(Object[] objects) {
        VerifyOriginalPhoneActivity.dialServiceNumber((VerifyOriginalPhoneActivity) this.a[0], (g.a.a.a_2) this.a[1]);
        return null;
    }
}
