/*
 * Lets the user check images from the device's MediaStore, newest modified first, up to a limit,
 * and returns the checked paths to a caller-supplied listener. start registers a result callback
 * on the calling activity's result registry under a fresh key, launches this screen, and
 * unregisters the callback when it runs. initData seeds the checked list from the intent and loads
 * the images whose files exist. A tap on a row toggles its entry in that list, which the adapter
 * was also given, and the done button sends the list back as RESULT_OK.
 */
package com.android.pairtaxi.driver.ui.personal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.ui.image.ImageSelectAdapter;
import lib.app.core.base.annotation.Permission;

import com.android.pairtaxi.driver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks up to maxSelect images of the device (newest first); tapping one checks or unchecks it,
 * "done" hands the checked paths back to the listener.
 */
public final class ImageSelectActivity extends BaseActivity {

    public static final String INTENT_KEY_MAX_SELECT = "maxSelect";
    public static final String INTENT_KEY_SELECTED = "picture";

    /**
     * Numbers each registration so every pick gets a distinct registry key, even when several are
     * started from one activity.
     */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    /** Told the chosen image paths, or that nothing was chosen. */
    public interface OnImageSelectListener {
        void onSelected(List<String> data);

        default void onCancel() {
        }
    }

    private RecyclerView listView;
    private TextView doneView;
    private int maxSelect;
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private ImageSelectAdapter adapter;

    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public static void start(BaseActivity activity, int maxSelect, ArrayList<String> selectList, OnImageSelectListener listener) {
        Intent intent = new Intent(activity, ImageSelectActivity.class)
                .putExtra(INTENT_KEY_MAX_SELECT, maxSelect)
                .putStringArrayListExtra(INTENT_KEY_SELECTED, selectList);
        // A one-element array lets the callback reach the launcher it is assigned to, so it can
        // unregister it.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("image_select_" + REQUESTS.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Unregistered first, so each registration handles exactly one result and does
                    // not stay in the registry.
                    launcher[0].unregister();
                    ArrayList<String> data = result.getData() == null ? null
                            : result.getData().getStringArrayListExtra(INTENT_KEY_SELECTED);
                    // With no listener the result is dropped after unregistering.
                    if (listener == null) {
                        return;
                    }
                    // Anything other than RESULT_OK with at least one path counts as a cancel, for
                    // example back pressed or done tapped with nothing checked.
                    if (result.getResultCode() == Activity.RESULT_OK && data != null && !data.isEmpty()) {
                        listener.onSelected(data);
                    } else {
                        listener.onCancel();
                    }
                });
        launcher[0].launch(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.rv_image_select_list);
        doneView = findViewById(R.id.tv_image_select_done);
        // The adapter is given the selected list itself, not a copy, so the changes onImageClick
        // makes are what it redraws after notifyItemChanged.
        adapter = new ImageSelectAdapter(this, selected);
        listView.setAdapter(adapter);
        listView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The click listener is set as each row attaches, and the position is read at tap
                // time, so a recycled row maps to the item it currently shows.
                view.setOnClickListener(v -> onImageClick(listView.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        setOnClickListener(doneView);
    }

    @Override
    public void initData() {
        maxSelect = getInt(INTENT_KEY_MAX_SELECT, 1);
        ArrayList<String> given = getIntent().getStringArrayListExtra(INTENT_KEY_SELECTED);
        if (given != null) {
            // Paths passed in stay checked even if they are not among the listed images, and they
            // count toward maxSelect.
            selected.addAll(given);
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose DATA path is null, or whose file no longer exists, are skipped.
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        }
        adapter.setData(images);
        refreshDone();
    }

    /** Checks or unchecks the image at position, within maxSelect. */
    public void onImageClick(int position) {
        String path = images.get(position);
        // Unchecking always works, but checking is refused with a toast once maxSelect paths are
        // checked: with maxSelect 3 and three checked, a fourth tap only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxSelect) {
            toast(getString(R.string.image_select_max, maxSelect));
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyItemChanged(position);
        refreshDone();
    }

    private void refreshDone() {
        doneView.setText(getString(R.string.image_select_done_count, selected.size(), maxSelect));
    }

    @Override
    public void onClick(View view) {
        if (view == doneView) {
            // A copy of the checked list is returned, in the order the paths were checked.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_SELECTED, new ArrayList<>(selected)));
            finish();
        }
    }
}
