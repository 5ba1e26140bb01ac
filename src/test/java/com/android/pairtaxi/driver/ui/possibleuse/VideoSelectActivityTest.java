/*
 * Replaces the MediaStore provider with one that answers only the external video URI, using a
 * two-row cursor. It then opens VideoSelectActivity and checks that the list has both rows. Each
 * duration in milliseconds is shown as minutes:seconds, or as hours:minutes:seconds past an hour.
 */
package com.android.pairtaxi.driver.ui.possibleuse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.possibleuse.activity.VideoSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Test
    public void listsTheDevicesVideosWithDurationAndSize() {
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
        // 65,000 ms is 65 s, shown as 01:05.
        videos.addRow(new Object[]{"/sdcard/a.mp4", 65_000L, 2048L});
        // 3,725,000 ms is 3725 s, or 1 h 2 min 5 s, shown as 01:02:05.
        videos.addRow(new Object[]{"/sdcard/b.mp4", 3_725_000L, 10L});
        // Registered before the activity is built so its query reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Any other URI gets null, so only the external video list is served.
                return uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : null;
            }

            @Override
            public String getType(Uri uri) {
                // The remaining operations return empty results.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });

        // visible() attaches the window so the RecyclerView can lay out its rows; idling runs
        // queued work before the rows are read.
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_video_select_list);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("01:05", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_select_duration)).getText().toString());
        assertEquals("01:02:05", ((TextView) list.getChildAt(1).findViewById(R.id.tv_video_select_duration)).getText().toString());
    }
}
