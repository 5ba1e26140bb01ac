/*
 * Gives grid items uniform spacing. Every item gets left and bottom space, the last column also
 * gets right space, and the first row also gets top space. The parent must use a
 * GridLayoutManager.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//网格布局中统一的 Item 间距

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        final int pos = parent.getChildAdapterPosition(view);
        final int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // With spanCount 3, positions 2, 5, 8 get right spacing, and positions 0 to 2 get top
        // spacing.
        if ((pos + 1) % spanCount == 0) {
            outRect.right = spacing;
        }
        if (pos < spanCount) {
            outRect.top = spacing;
        }
        outRect.left = spacing;
        outRect.bottom = spacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing
    }
}
