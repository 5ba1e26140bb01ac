// Stand-in for XPopup's OnConfirmListener (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
