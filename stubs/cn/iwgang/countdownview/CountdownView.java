// cn.iwgang CountdownView: working replacement; a TextView that shows a time as HH:mm:ss and counts down once a second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CountdownView extends AppCompatTextView {
    private long endTime;
    private final Runnable tick = this::tick;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts down from millis to zero, showing the remaining time; a value of zero or less does nothing. */
    public void start(long millis) {
        removeCallbacks(tick);
        if (millis <= 0) {
            return;
        }
        endTime = SystemClock.elapsedRealtime() + millis;
        updateShow(millis);
        postDelayed(tick, 1000);
    }

    /** Shows the given time without counting. */
    public void updateShow(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    private void tick() {
        long remain = endTime - SystemClock.elapsedRealtime();
        if (remain <= 0) {
            updateShow(0);
            return;
        }
        updateShow(remain + 500); // nearest second, so a late tick does not skip one
        postDelayed(tick, Math.min(1000, remain));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
