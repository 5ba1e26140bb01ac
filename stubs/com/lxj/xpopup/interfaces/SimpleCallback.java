// Stand-in for XPopup's SimpleCallback (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** XPopupCallback with empty defaults: subclasses override what they need. */
public class SimpleCallback implements XPopupCallback {

    @Override
    public void onDismiss(BasePopupView popupView) {
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
