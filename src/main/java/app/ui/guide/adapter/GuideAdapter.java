/*
 * Displays a list of drawable resource IDs, one full-size image per page. onCreateViewHolder
 * always builds a GuideViewHolder from guide_item, whose root view is used as the ImageView.
 * onBindView reads the resource ID for the position from the enclosing adapter and shows it
 * center-cropped.
 */
package app.ui.guide.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.hjq.base.BaseAdapter;

import com.android.pairtaxi.driver.R;

public final class GuideAdapter extends BaseListAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses the same layout; the holder is an inner class so
        // it can call the adapter's getItem.
        return new GuideViewHolder();
    }

    public final class GuideViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ImageView imageView;

        public GuideViewHolder() {
            super(R.layout.guide_item);
            // 布局的根视图就是图片
            imageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(GuideAdapter.this.getItem(position));
        }
    }
}
