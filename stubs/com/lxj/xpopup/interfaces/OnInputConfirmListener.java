// Stand-in for XPopup's OnInputConfirmListener (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
