// Stand-in for hjq base's AnimAction (com.hjq.base, not served): working replacement.
package com.hjq.base.action;

/** Window animation styles for BaseDialog.Builder.setAnimStyle. */
public interface AnimAction {

    /** The window's own animation. */
    int ANIM_DEFAULT = -1;

    /** Slides in from, and out to, the bottom edge. */
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
}
