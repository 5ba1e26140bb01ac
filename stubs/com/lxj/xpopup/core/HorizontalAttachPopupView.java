// Stand-in for XPopup's HorizontalAttachPopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A popup beside the builder's atView, on the side with more room, centred on it vertically.
 * Without an atView it is centred in the window.
 */
public class HorizontalAttachPopupView extends BasePopupView {

    public HorizontalAttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int[] placeContent(int w, int h, int contentWidth, int contentHeight) {
        View atView = popupInfo == null ? null : popupInfo.atView;
        if (atView == null) {
            return super.placeContent(w, h, contentWidth, contentHeight);
        }
        int[] target = new int[2];
        int[] self = new int[2];
        atView.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        boolean onLeft = left + atView.getWidth() / 2 > w / 2;
        int x = onLeft ? left - contentWidth : left + atView.getWidth();
        int y = top + (atView.getHeight() - contentHeight) / 2;
        return new int[] {clamp(x, w - contentWidth), clamp(y, h - contentHeight)};
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
