/*
 * Shows videos in a two-column grid with thumbnail, selection checkbox, duration and file size.
 * The list given to the constructor holds the selected items. Each bind checks the row's item
 * against it, so edits to that list appear after a rebind.
 */
package app.ui.media;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.format.FormatUtils;
import app.util.loader.ImageLoader;
import com.hjq.base.BaseAdapter;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.possibleuse.activity.VideoSelectActivity;
import com.android.pairtaxi.driver.widget.PlayerView;

import java.util.List;

/**
 * 视频选择适配器
 */
public final class VideoSelectAdapter extends BaseListAdapter<VideoSelectActivity.ItemInfoBean> {

    /**
     * The caller's list reference, read only to decide checkbox state.
     */
    private final List<VideoSelectActivity.ItemInfoBean> items;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.ItemInfoBean> items) {
        super(context);
        this.items = items;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Two columns per row in the grid.
        return new GridLayoutManager(context, 2);
    }

    @NonNull
    @Override
    public VideoSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectHolder();
    }

    public final class VideoSelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ImageView thumbnailView;
        public final CheckBox checkBox;
        public final TextView durationView;
        public final TextView sizeView;

        private VideoSelectHolder() {
            super(R.layout.video_select_item);
            thumbnailView = findViewById(R.id.iv_video_select_image);
            checkBox = findViewById(R.id.iv_video_select_check);
            durationView = findViewById(R.id.tv_video_select_duration);
            sizeView = findViewById(R.id.tv_video_select_size);
        }

        // 绑定该位置的视频缩略图、选中状态、时长和大小
        @Override
        public void onBindView(int position) {
            VideoSelectActivity.ItemInfoBean item = VideoSelectAdapter.this.getItem(position);
            // The thumbnail is loaded from the video's path.
            ImageLoader.with(VideoSelectAdapter.this.getContext()).load(item.getPath()).into(thumbnailView);
            // Selection is decided by contains, which relies on ItemInfoBean's equals. The
            // checkbox is set either way, so recycled rows are reset.
            checkBox.setChecked(items.contains(VideoSelectAdapter.this.getItem(position)));
            // The duration is cast to int before PlayerView.formatTime turns it into display text.
            durationView.setText(PlayerView.formatTime((int) item.getDuration()));
            // FormatUtils turns the byte size into a readable string.
            sizeView.setText(FormatUtils.formatFileSize(item.getSize()));
        }
    }
}
