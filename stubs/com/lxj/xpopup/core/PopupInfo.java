// Stand-in for XPopup's PopupInfo (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** The settings an XPopup.Builder hands to its popup. */
public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public boolean hasStatusBar = true;
    public boolean isDestroyOnDismiss = false;
    /** Popups here always live in the activity's view tree; the flag is kept as given. */
    public boolean isViewMode = false;
    public boolean positionByWindowCenter = false;
    public View atView;
    public XPopupCallback xPopupCallback;
}
