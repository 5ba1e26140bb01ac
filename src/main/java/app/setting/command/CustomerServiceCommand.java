/*
 * c calls CustomerServiceActivity.dialService with elements 0 and 1 of the array passed to the
 * constructor, ignores its own argument and returns null.
 */
package app.setting.command;

import com.android.pairtaxi.driver.ui.setting.activity.CustomerServiceActivity;

import g.a.b.a.a_2;

/**
 * Around-advice closure that runs the original method body.
 */
public class CustomerServiceCommand extends a_2 {
    public CustomerServiceCommand(Object[] objects) {
        super(objects);
    }

    @Override
    public Object c(Object[] objects) {
        CustomerServiceActivity.dialService((CustomerServiceActivity) this.a[0], (g.a.a.a_2) this.a[1]);
        return null;
    }
}
