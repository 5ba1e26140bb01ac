/*
 * Plays the sweepbeep sound and can vibrate for one activity. The constructor calls refreshPlayer,
 * which prepares a MediaPlayer only when the ringer is in normal mode. playAlert plays that player
 * while soundOn is true and vibrates for 200 ms while vibrateOn is true. As the player's error
 * listener, onError finishes the activity if the media server died, and otherwise releases and
 * rebuilds the player. The public methods synchronize on the instance.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.android.pairtaxi.driver.R;

import timber.log.Timber;

import java.io.Closeable;
import java.io.IOException;

/**
 * 播放提示音
 */

public final class SoundPlayer implements MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = SoundPlayer.class.getSimpleName();

    public final Activity activity;
    public boolean vibrateOn;

    public boolean soundOn;
    public MediaPlayer player;

    public SoundPlayer(Activity activity, boolean vibrateOn) {
        this.activity = activity;
        this.vibrateOn = vibrateOn;
        player = null;
        // Must come after activity is assigned, because refreshPlayer reads the ringer mode
        // through it.
        refreshPlayer();
    }

    public static boolean isRingerNormal(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL counts, so silent and vibrate modes both turn the sound off.
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        // The descriptor can be closed by try-with-resources once setDataSource returns, because
        // MediaPlayer keeps its own reference.
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.sweepbeep)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnErrorListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(false);
            player.setVolume(0.8f, 0.8f);
            // Preparation is synchronous. On IOException the half-built player is released and
            // null is returned, so playAlert then plays nothing.
            player.prepare();
            return player;
        } catch (IOException ioe) {
            Timber.e(ioe, TAG);
            player.release();
            return null;
        }
    }

    public synchronized void playAlert() {
        if (soundOn) {
            MediaPlayer player = this.player;
            if (player != null) {
                // The player does not loop; calling start after playback completes replays the
                // sound from the beginning.
                player.start();
            }
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            // Clearing the field lets refreshPlayer build a new player and makes playAlert skip
            // the sound until then.
            player = null;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // 服务器或者媒体框架死亡
            activity.finish();
        } else {
            close();
            refreshPlayer();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    public synchronized void refreshPlayer() {
        soundOn = isRingerNormal(activity);
        // An existing player is kept. If the ringer later leaves normal mode, soundOn turns false
        // and mutes it without releasing it.
        if (soundOn && player == null) {
            // Lets the volume keys adjust the music stream that the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            player = createPlayer(activity);
        }
    }
}
