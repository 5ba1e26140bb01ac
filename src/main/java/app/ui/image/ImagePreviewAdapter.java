/*
 * Shows a list of image paths full screen, one PhotoView per item. Each holder inflates its own
 * layout and loads its item's path into the view through ImageLoader when bound.
 */
package app.ui.image;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import app.util.loader.ImageLoader;
import com.hjq.base.BaseAdapter;

import com.android.pairtaxi.driver.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片预览适配器
 */
public final class ImagePreviewAdapter extends BaseListAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImagePreviewAdapter.ImagePreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent and view type are not used. The holder's super constructor takes only the
        // layout id.
        return new ImagePreviewAdapter.ImagePreviewHolder();
    }

    public final class ImagePreviewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final PhotoView photoView;

        private ImagePreviewHolder() {
            super(R.layout.image_preview_item);
            // 条目根布局本身就是 PhotoView
            photoView = (PhotoView) getItemView();
        }

        // 绑定该位置的图片
        @Override
        public void onBindView(int position) {
            // getItem(position) supplies the path, and the adapter's context scopes the load.
            ImageLoader.with(ImagePreviewAdapter.this.getContext()).load(ImagePreviewAdapter.this.getItem(position)).into(photoView);
        }
    }
}
