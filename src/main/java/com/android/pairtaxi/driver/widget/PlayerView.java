/*
 * Wraps a VideoView in an inflated layout with a title and back button, and forwards prepared,
 * completion and back taps to one OnPlayListener. A lifecycle owner pauses playback on pause and
 * stops it on destroy; nothing here restarts it. When gestures are on, the view consumes every
 * touch and, on lift, seeks by the horizontal distance dragged, scaled so the full width equals
 * the full duration. formatTime turns milliseconds into a clock string.
 */
package com.android.pairtaxi.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.pairtaxi.driver.R;

import java.util.Locale;

/**
 * A video player over Android's VideoView: a title bar with a back button, playback that follows
 * its lifecycle owner, and, when gestures are on, a horizontal drag across the view seeks.
 */
public class PlayerView extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private OnPlayListener listener;
    private boolean gestureEnabled = true;
    /**
     * The touch x and the playback position at ACTION_DOWN, used at ACTION_UP to work out the
     * seek.
     */
    private float dragStartX;
    private int dragStartPosition;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot, so the layout's views become children of this frame and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_player_view, this, true);
        videoView = findViewById(R.id.vv_player_view_video);
        titleView = findViewById(R.id.tv_player_view_title);
        findViewById(R.id.iv_player_view_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBack(this);
            }
        });
        videoView.setOnPreparedListener(player -> {
            if (listener != null) {
                listener.onPlayStart(this);
            }
        });
        videoView.setOnCompletionListener(player -> {
            if (listener != null) {
                listener.onPlayEnd(this);
            }
        });
    }

    /** "mm:ss", or "HH:mm:ss" from an hour on, of a time in milliseconds. */
    public static String formatTime(int millis) {
        // Fractions of a second are dropped. 3725000 ms is 3725 s, which is 3600 or more, so it
        // gives 01:02:05; 65000 ms gives 01:05.
        int seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        // Only pause and destroy are handled; after a resume the video stays paused until start is
        // called.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                videoView.pause();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                videoView.stopPlayback();
            }
        });
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void setVideoTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setVideoSource(String path) {
        videoView.setVideoPath(path);
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void start() {
        videoView.start();
    }

    public void setProgress(int millis) {
        videoView.seekTo(millis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, or before layout when the width the offset is divided by is still 0,
        // touches get the default handling.
        if (!gestureEnabled || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // Only down and up are used, so the seek happens once on lift; moves in between do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragStartX = event.getX();
            dragStartPosition = videoView.getCurrentPosition();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // a drag across the whole width moves by the whole video
            int offset = (int) ((event.getX() - dragStartX) / getWidth() * videoView.getDuration());
            // With a width of 1000 px and a duration of 60000 ms, a 250 px drag to the right
            // starting at 10000 ms gives an offset of 15000 and seeks to 25000; a left drag past
            // the start is clamped to 0.
            videoView.seekTo(Math.max(0, dragStartPosition + offset));
        }
        // Every action is consumed while gestures are on, so this view keeps receiving the rest of
        // the gesture.
        return true;
    }

    public interface OnPlayListener {

        void onPlayStart(PlayerView playerView);

        void onPlayEnd(PlayerView playerView);

        void onClickBack(PlayerView playerView);
    }
}
