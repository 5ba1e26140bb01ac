// Stand-in for hjq TitleBar's OnTitleBarListener (com.hjq.bar, not served): working replacement.
package com.hjq.bar;

/** Taps on the title bar's left item, title and right item. */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
