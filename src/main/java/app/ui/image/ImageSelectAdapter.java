/*
 * Shows image paths in a three-column grid, each with a thumbnail and a checkbox. The list given
 * to the constructor holds the selected paths and is separate from the displayed data. A checkbox
 * is checked when its path is in that list, so after the caller edits the list, a rebind shows the
 * change.
 */
package app.ui.image;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.util.loader.ImageLoader;
import com.hjq.base.BaseAdapter;

import com.android.pairtaxi.driver.R;

import java.util.List;

/**
 * 图片选择适配器
 */
public final class ImageSelectAdapter extends BaseListAdapter<String> {

    /**
     * Holds the caller's reference, not a copy. It is only read here.
     */
    private final List<String> items;

    public ImageSelectAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns per row in the grid.
        return new GridLayoutManager(context, 3);
    }

    @NonNull
    @Override
    public ImageSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectHolder();
    }

    public final class ImageSelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ImageView imageView;
        public final CheckBox checkBox;

        private ImageSelectHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        // 绑定该位置的图片及选中状态
        @Override
        public void onBindView(int position) {
            String item = ImageSelectAdapter.this.getItem(position);
            // asBitmap loads a still bitmap into the thumbnail.
            ImageLoader.with(ImageSelectAdapter.this.getContext()).asBitmap().load(item).into(imageView);
            // The checkbox is set on every bind, checked or not, so recycled holders do not keep
            // stale state. String equality decides whether the path is selected.
            checkBox.setChecked(items.contains(item));
        }
    }
}
