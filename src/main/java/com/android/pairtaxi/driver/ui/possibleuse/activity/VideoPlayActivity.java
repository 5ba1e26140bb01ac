/*
 * Plays one video full screen, configured by a VideoPlayParams object. launch puts the params into
 * an intent extra under the key "video", and initData reads them back, applies title, source and
 * gesture setting to the PlayerView bound in initView, and starts playback when autoPlay is set.
 * The PlayerView then calls back through OnPlayListener: on start it seeks to the saved position,
 * on end it either restarts for looping or closes the activity, and its back button maps to the
 * normal back action.
 */
package com.android.pairtaxi.driver.ui.possibleuse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.widget.PlayerView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

public final class VideoPlayActivity extends BaseActivity
        implements PlayerView.OnPlayListener {

    private PlayerView playerView;
    private VideoPlayParams playParams;

    @Override
    public int getLayoutId() {
        return R.layout.video_play_activity;
    }

    @Override
    public void initData() {
        playParams = getParcelable("video");
        if (playParams == null) {
            // Without the params there is no source to play, so the activity fails at once instead
            // of showing an empty player.
            throw new IllegalArgumentException("are you ok?");
        }
        playerView.setVideoTitle(VideoPlayParams.titleOf(playParams));
        playerView.setVideoSource(VideoPlayParams.pathOf(playParams));
        playerView.setGestureEnabled(VideoPlayParams.gestureEnabledOf(playParams));
        if (playParams.isAutoPlay()) {
            // 直接开始播放
            playerView.start();
        }
    }

    @Override
    public void initView() {
        playerView =  findViewById(R.id.pv_video_play_view);
        playerView.setLifecycleOwner(this);
        playerView.setOnPlayListener(this);
    }

    @NonNull
    @Override
    public ImmersionBar initImmersionBar() {
        // Hides the status and navigation bars so the player fills the screen.
        return super.initImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void onPlayEnd(PlayerView playerView) {
        // Looping wins: finishOnComplete is only checked when loop is false, and with both false
        // the activity stays open after playback ends.
        if (VideoPlayParams.loopOf(playParams)) {
            this.playerView.setProgress(0);
            this.playerView.start();
        } else {
            if (VideoPlayParams.finishOnCompleteOf(playParams)) {
                finish();
            }
        }
    }

    @Override
    public void onClickBack(PlayerView playerView) {
        onBackPressed();
    }

    @Override // OnPlayListener
    public void onPlayStart(PlayerView playerView) {
        int position = VideoPlayParams.positionOf(playParams) ;
        // A position of 0, the default, means play from the beginning, so no seek is made.
        if (position > 0) this.playerView.setProgress(position);
    }

    /**
     * Launch options for the player, passed between components as a Parcelable. Only path and
     * title can be set from outside, through setFile; the other fields keep their defaults unless
     * they arrive in a parcel: start at 0, gestures on, no loop, autoplay and finish on
     * completion.
     */
    public final static class VideoPlayParams implements Parcelable {
        private String path;
        private String title;
        private int position;
        private boolean gestureEnabled = true;
        private boolean loop = false;
        private boolean autoPlay = true;
        private boolean finishOnComplete = true;

        private final int getPosition() {
            return position ;
        }

        private final boolean isGestureEnabled() {
            return gestureEnabled ;
        }

        private final String getPath() {
            return path ;
        }

        private final String getTitle() {
            return title ;
        }

        public boolean isAutoPlay() {
            return autoPlay ;
        }

        private final boolean isLoop() {
            return loop ;
        }

        public VideoPlayParams() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, with each boolean
         * stored as one byte where nonzero means true; changing one side without the other
         * misreads every field after the change.
         */
        public VideoPlayParams(Parcel parcel) {
            path = parcel.readString();
            title = parcel.readString();
            position = parcel.readInt();
            gestureEnabled = parcel.readByte() != 0;
            loop = parcel.readByte() != 0;
            autoPlay = parcel.readByte() != 0;
            finishOnComplete = parcel.readByte() != 0;
        }

        public static final Creator<VideoPlayParams> CREATOR = new Creator<VideoPlayParams>() {
            @Override
            public VideoPlayParams createFromParcel(Parcel parcel) {
                return new VideoPlayParams(parcel);
            }

            @Override
            public VideoPlayParams[] newArray(int size) {
                return new VideoPlayParams[size];
            }
        };

        public VideoPlayParams setFile(File file) {
            this.path = file.getPath();
            // An explicit title is kept; otherwise the file name becomes the title, so
            // /sdcard/a/clip.mp4 gives "clip.mp4".
            if (title == null) {
                title = file.getName();
            }
            return this;
        }

        private final boolean isFinishOnComplete() {
            return finishOnComplete;
        }

        public void launch(Context context) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("video", this);
            // Starting an activity from a context that is not an Activity, such as an application
            // context, requires the new task flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private static String titleOf(VideoPlayParams playParams) {
            return playParams.getTitle();
        }

        private static String pathOf(VideoPlayParams playParams) {
            return playParams.getPath();
        }

        private static boolean gestureEnabledOf(VideoPlayParams playParams) {
            return playParams.isGestureEnabled();
        }

        private static int positionOf(VideoPlayParams playParams) {
            return playParams.getPosition();
        }

        private static boolean loopOf(VideoPlayParams playParams) {
            return playParams.isLoop();
        }

        private static boolean finishOnCompleteOf(VideoPlayParams playParams) {
            return playParams.isFinishOnComplete();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(title);
            dest.writeInt(position);
            dest.writeByte((byte) (gestureEnabled ? 1 : 0));
            dest.writeByte((byte) (loop ? 1 : 0));
            dest.writeByte((byte) (autoPlay ? 1 : 0));
            dest.writeByte((byte) (finishOnComplete ? 1 : 0));
        }
    }

}
