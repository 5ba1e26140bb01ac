package com.android.pairtaxi.driver.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The operating-state switch of the home title bar: a tap toggles it before its click listener runs;
 * setCheckedImmediatelyNoEvent sets the state without telling the checked-change listener.
 */
public class SwitchButton extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }
}
