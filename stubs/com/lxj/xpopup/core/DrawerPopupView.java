// Stand-in for XPopup's DrawerPopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A drawer along the left edge of the window. */
public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int[] placeContent(int w, int h, int contentWidth, int contentHeight) {
        return new int[] {0, 0};
    }
}
