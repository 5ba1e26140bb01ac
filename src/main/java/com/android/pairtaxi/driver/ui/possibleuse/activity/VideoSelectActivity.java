/*
 * Queries the device's videos from MediaStore, newest modified first, and shows them in a list
 * through VideoSelectAdapter. Each cursor row becomes an ItemInfoBean holding the path, duration
 * and size. The adapter is built with the selected list and then given the loaded videos.
 * ItemInfoBean equality goes by path alone.
 */
package com.android.pairtaxi.driver.ui.possibleuse.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.base.BaseActivity;
import app.ui.media.VideoSelectAdapter;

/**
 * Lists the device's videos (MediaStore) with their thumbnail, duration and size.
 */
public final class VideoSelectActivity extends BaseActivity {

    private final List<ItemInfoBean> selected = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.video_select_activity;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_video_select_list);
    }

    @Override
    public void initData() {
        VideoSelectAdapter adapter = new VideoSelectAdapter(this, selected);
        List<ItemInfoBean> videos = new ArrayList<>();
        // Columns are read by index in projection order: 0 is the path, 1 the duration and 2 the
        // size.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new ItemInfoBean(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)));
            }
        }
        adapter.setData(videos);
        recyclerView.setAdapter(adapter);
    }

    /** One video: its file path, duration in milliseconds and size in bytes. */
    public static final class ItemInfoBean {

        private final String path;
        private final long duration;
        private final long size;

        public ItemInfoBean(String path, long duration, long size) {
            this.path = path;
            this.duration = duration;
            this.size = size;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        @Override
        public boolean equals(Object other) {
            // Two beans for the same path are equal whatever their duration and size, so list
            // lookups such as contains match by file.
            return other instanceof ItemInfoBean && Objects.equals(path, ((ItemInfoBean) other).path);
        }

        @Override
        public int hashCode() {
            // Hashed on the path as well, to match equals; a null path hashes to 0.
            return Objects.hashCode(path);
        }
    }
}
