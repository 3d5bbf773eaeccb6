package com.solvivan.rocketclean;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical gaps of a card list: headerSpacing above the first row, itemSpacing above every other
 * row. Both fields may be changed while animating; call invalidateItemDecorations afterwards.
 */
public final class IssueSpacingDecoration extends RecyclerView.ItemDecoration {
    public int headerSpacing;
    public int itemSpacing;

    public IssueSpacingDecoration(int headerSpacing, int itemSpacing) {
        this.headerSpacing = headerSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position == 0 ? headerSpacing : itemSpacing, 0, 0);
    }
}
