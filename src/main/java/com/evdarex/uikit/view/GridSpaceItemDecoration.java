/*
 * Computes each grid item's offsets from only its adapter position and the span count, splitting
 * every column gap between the two neighbouring items.
 */
package com.evdarex.uikit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the columns and between the rows of a vertical grid, none at its edges; each
 * column keeps the same width.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int columnSpace;
    private final int rowSpace;

    public GridSpaceItemDecoration(int columnSpace, int rowSpace) {
        this.columnSpace = columnSpace;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as one column, so its items get only the row space above
        // them.
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // The column comes from the position alone, so the sums hold when each item takes one
        // span. For example, with 3 spans and columnSpace 30, columns 0, 1 and 2 get left/right
        // 0/20, 10/10 and 20/0. Each item gives up 20, and each gap adds up to 30.
        int column = position % spanCount;
        outRect.left = column * columnSpace / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
