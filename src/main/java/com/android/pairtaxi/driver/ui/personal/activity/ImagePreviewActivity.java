/*
 * Opens a full-screen pager over a list of image strings, starting at a chosen index, and keeps an
 * "n/total" label in step with the current page. start copies the list into the intent and clamps
 * the index into range. initData reads both back, feeds the adapter and registers the page
 * callback before jumping to the index.
 */
package com.android.pairtaxi.driver.ui.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;
import app.ui.image.ImagePreviewAdapter;

import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.List;

/** Pages through images (paths or links) from a given one; shows "n/total". */
public final class ImagePreviewActivity extends BaseActivity {

    public static final String INTENT_KEY_IMAGES = "imageList";
    public static final String INTENT_KEY_INDEX = "imageIndex";

    private ViewPager2 pagerView;
    private TextView indicatorView;

    public static void start(Context context, List<String> images, int position) {
        // A null or empty list opens nothing, which also keeps the clamp below from producing -1.
        if (images == null || images.isEmpty()) {
            return;
        }
        // The index is clamped: with 3 images, position 5 becomes 2 and -1 becomes 0.
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(INTENT_KEY_IMAGES, new ArrayList<>(images))
                .putExtra(INTENT_KEY_INDEX, Math.max(0, Math.min(position, images.size() - 1)));
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        pagerView = findViewById(R.id.vp_image_preview_pager);
        indicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    public void initData() {
        List<String> images = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        adapter.setData(images);
        pagerView.setAdapter(adapter);
        pagerView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.setText((position + 1) + "/" + adapter.getItemCount());
            }
        });
        // Passing false jumps straight to the page without the scroll animation.
        pagerView.setCurrentItem(getInt(INTENT_KEY_INDEX), false);
        // Also set here so the label is right even if no page-selected callback arrives for the
        // start page; index 0 of 4 shows 1/4.
        indicatorView.setText((pagerView.getCurrentItem() + 1) + "/" + adapter.getItemCount());
    }
}
