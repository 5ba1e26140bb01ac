/*
 * Shows a plain list of strings, one TextView per row. The adapter creates a single holder type
 * whose bind copies the item at that position into its text view.
 */
package app.ui.media;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import com.hjq.base.BaseAdapter;

import com.android.pairtaxi.driver.R;

/**
 * 动态适配器
 */
public final class StatusAdapter extends BaseListAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public StatusAdapter.StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same holder and layout, whatever the view type.
        return new StatusAdapter.StatusHolder();
    }

    public final class StatusHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final TextView statusText;

        private StatusHolder() {
            super(R.layout.status_item);
            statusText = findViewById(R.id.tv_status_text);
        }

        // 绑定该位置的文本
        @Override
        public void onBindView(int position) {
            // The item string is shown as given.
            statusText.setText(StatusAdapter.this.getItem(position));
        }
    }
}
