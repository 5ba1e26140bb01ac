// Stand-in for XPopup's XPopupCallback (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Told of a popup's dismissal and of back presses while it shows. */
public interface XPopupCallback {

    void onDismiss(BasePopupView popupView);

    /** @return true when the callback handles the back press itself (the popup then stays). */
    boolean onBackPressed(BasePopupView popupView);
}
