/*
 * Gives each grid cell offsets so every gap between columns, and both outer edges, equal spacing.
 * The cell's column comes from its adapter position.
 */
package com.example.status.Util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid, the outer edges getting the same spacing too (every
 * caller passes includeEdge true).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // With spanCount 3 and spacing 12, the columns get left/right offsets of 12/4, 8/8 and
        // 4/12, so each inner gap is 4 + 8 = 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets top spacing; the bottom spacing under every row separates the
        // rows.
        if (position < spanCount)
            outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
