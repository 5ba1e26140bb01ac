// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A popup centred in the window, at most 80% of the screen wide unless getMaxWidth() says otherwise. */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
