// Stand-in for hjq base's ClickAction (com.hjq.base, not served): working replacement.
package com.hjq.base.action;

import android.view.View;

import androidx.annotation.IdRes;

/** Makes the implementer the click listener of the views it names. */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {
    }
}
