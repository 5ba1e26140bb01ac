package app.ui.image;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import app.util.loader.ImageLoader;
import b.j.b.d_2;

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
        return new ImagePreviewAdapter.ImagePreviewHolder();
    }

    /**
     * Holder whose root view is the PhotoView itself, so zoom and pan work on the whole row
     * without any wrapper.
     */
    public final class ImagePreviewHolder extends d_2<d_2<?>.e_2>.e_2 {

        public final PhotoView photoView;

        private ImagePreviewHolder() {
            super(R.layout.image_preview_item);
            // 条目根布局本身就是 PhotoView
            photoView = (PhotoView) a();
        }

        // 绑定该位置的图片
        @Override
        public void c(int position) {
            // The item string at this position goes through ImageLoader into the PhotoView,
            // replacing whatever image the recycled holder showed.
            ImageLoader.with(ImagePreviewAdapter.this.getContext()).D(ImagePreviewAdapter.this.getItem(position)).w0(photoView);
        }
    }
}
