/*
 * Adds a fixed gap below every RecyclerView item, the last one included, by setting only the
 * bottom offset. The other sides are left unchanged.
 */
package app.util3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public VerticalSpaceDecoration(int space) {
        this.space = space;
    }

    /**
     * @param outRect 在这个方法内改变item view的偏移量来调整每个item view的间隔
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is in pixels, so callers must convert any dp value before passing it.
        outRect.bottom = space;
    }
}
