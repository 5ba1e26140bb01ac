// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/** A popup standing on the bottom edge of the window. */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int[] placeContent(int w, int h, int contentWidth, int contentHeight) {
        return new int[] {(w - contentWidth) / 2, h - contentHeight};
    }
}
