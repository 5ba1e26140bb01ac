// Stands in for the hjq widget SubmitButton (com.hjq.widget.view): working replacement (a Button that shows a submit state).
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Submit button with four states: normal (its own text), progress ("…", not clickable), succeed
 * ("✓") and error ("✗"); showError(delay) returns to normal after delay milliseconds.
 */
public class SubmitButton extends AppCompatButton {

    private static final int STATE_NONE = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCEED = 2;
    private static final int STATE_ERROR = 3;

    private int state = STATE_NONE;
    private CharSequence normalText;
    private final Runnable resetAction = this::reset;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgress() {
        show(STATE_PROGRESS, "\u2026");
        setClickable(false);
    }

    public void showSucceed() {
        show(STATE_SUCCEED, "\u2713");
    }

    public void showError() {
        show(STATE_ERROR, "\u2717");
    }

    public void showError(long delay) {
        showError();
        postDelayed(resetAction, delay);
    }

    public void reset() {
        removeCallbacks(resetAction);
        if (state != STATE_NONE) {
            state = STATE_NONE;
            setText(normalText);
        }
        setClickable(true);
    }

    private void show(int newState, CharSequence mark) {
        removeCallbacks(resetAction);
        if (state == STATE_NONE) {
            normalText = getText();
        }
        state = newState;
        setText(mark);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(resetAction);
        super.onDetachedFromWindow();
    }
}
