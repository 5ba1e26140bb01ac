/*
 * Checks VideoPlayActivity's launch contract. The intent built by VideoPlayParams.launch is
 * captured from the application and used to build the activity, whose title shows the file name
 * and whose VideoView is started on the file's path. Firing the completion callback finishes the
 * activity. Without the params, setup throws IllegalArgumentException.
 */
package com.android.pairtaxi.driver.ui.possibleuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.possibleuse.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheGivenFileAndClosesWhenItEnds() {
        new VideoPlayActivity.VideoPlayParams().setFile(new File("/sdcard/intro.mp4")).launch(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        assertEquals("intro.mp4", ((TextView) activity.findViewById(R.id.tv_player_view_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_player_view_video));
        assertEquals("/sdcard/intro.mp4", video.getVideoPath());
        // Playback starts during setup without any user action.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(activity.isFinishing());

        // A null player is passed, so the listener must not depend on its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesToStartWithoutAVideo() {
        // No intent at all, so the video params are absent.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(VideoPlayActivity.class).setup());
    }
}
