/*
 * Sets each item's offsets from its adapter position, the item count and the list's orientation:
 * one gap before every item, plus an end space after the last one.
 */
package com.evdarex.uikit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a linear list (along its orientation), plus space before the first
 * and after the last item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int startSpace;
    private final int endSpace;

    public SpaceItemDecoration(int space, int startSpace, int endSpace) {
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? startSpace : space;
        // A single item gets both startSpace before it and endSpace after it. For example, three
        // vertical items with space 8 and start/end 16 get tops 16, 8 and 8, and the third also
        // gets bottom 16.
        int after = position == state.getItemCount() - 1 ? endSpace : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid counts as horizontal
        // too; any other layout manager is treated as vertical.
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
