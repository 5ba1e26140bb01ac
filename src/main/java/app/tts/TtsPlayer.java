/*
 * Plays queued 16-bit mono PCM at 16 kHz through a streaming AudioTrack on one background task.
 * enqueue feeds the queue, start launches the task, and stop or release ends it. Threads
 * coordinate through volatile flags, a static wait/notify lock and this instance's monitor around
 * the track. Audio focus is dropped after more than 100 ms without a write.
 */
package app.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.logistics.util.TaskExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TtsPlayer implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so every player instance shares one wait/notify monitor, and any notifyLock call
     * wakes all waiting playback tasks.
     */
    private static final Object lock = new Object();

    private final String tag = "TtsPlayer";

    // Timestamp of the last audio write
    private long lastWriteTime = 0;

    // Playback loop flag
    private volatile boolean playing = true;

    // Background task running flag
    private volatile boolean taskRunning = false;

    // Whether audio focus is currently held
    private volatile boolean hasFocus = false;

    // Pending PCM buffers waiting to be played
    private BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    /**
     * Created lazily by the playback task, and written and released only under this instance's
     * monitor.
     */
    private AudioTrack track = null;

    private AudioManager audioManager;

    public TtsPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {}

    public final void start() {
        playing = true;
        // A null track means the task has not built one yet, and the task then starts playback
        // itself.
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        // Only one task is launched per player; the task's finally block resets taskRunning.
        if (!taskRunning) {
            taskRunning = true;
            TaskExecutor.getInstance().execute(new PlaybackTask());
        }
        TtsFlags.enabled = true;
        notifyLock();
    }

    public final void enqueue(byte[] audioData) {
        queue.add(audioData);
        notifyLock();
    }

    /**
     * Clearing playing and notifying makes the loop exit after its current step, and any queued
     * buffers are discarded.
     */
    public final void stop() {
        playing = false;
        if (track != null && track.getState() != AudioTrack.STATE_UNINITIALIZED) {
            track.stop();
        }
        queue.clear();
        releaseAudioFocus();
        notifyLock();
    }

    public final void release() {
        stop();
        // This is the same monitor as the write in the loop, so the track is never released
        // mid-write; the loop breaks once it sees null.
        synchronized (this) {
            if (track != null) {
                track.flush();
                track.release();
                track = null;
            }
        }
    }

    private void releaseAudioFocus() {
        if (!hasFocus) return;
        hasFocus = false;
        TtsFlags.enabled = false;
        audioManager.abandonAudioFocus(this);
    }

    private static void notifyLock() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // Background audio playback task
    private final class PlaybackTask implements Runnable {
        @Override
        public void run() {
            try {
                if (track == null) {
                    int bufSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
                }
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play();
                }

                while (playing) {
                    // Non-blocking, so an empty queue falls through to the idle branch.
                    byte[] buf = queue.poll();
                    if (buf != null) {
                        if (!hasFocus) {
                            // Focus is requested only when not already held, so consecutive
                            // buffers reuse one grant.
                            if (audioManager.requestAudioFocus(TtsPlayer.this,
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                hasFocus = true;
                            } else {
                                // If focus is denied, the buffer is still written and only the
                                // flag is cleared.
                                TtsFlags.enabled = false;
                            }
                        }
                        synchronized (TtsPlayer.this) {
                            if (track == null) break;
                            track.write(buf, 0, buf.length);
                        }
                        lastWriteTime = System.currentTimeMillis();
                    } else {
                        // Example: a last write at t=1000 and a poll at t=1150 give 150 > 100, so
                        // focus is abandoned. While lastWriteTime is still 0, the call returns
                        // early if focus was never held.
                        if (System.currentTimeMillis() - lastWriteTime > 100) {
                            releaseAudioFocus();
                        }
                        // The task sleeps only once the flag is clear; enqueue, start or stop wake
                        // it.
                        if (!TtsFlags.enabled) {
                            synchronized (lock) {
                                try {
                                    if (queue.isEmpty()) lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.report(t, "AliTTS", "playTTS");
            } finally {
                TtsFlags.enabled = false;
                // Clearing taskRunning lets a later start launch a fresh task.
                taskRunning = false;
            }
        }
    }
}
