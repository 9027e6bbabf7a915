/*
 * Sets only the left and right offsets of each grid item, chosen by its column. The first column
 * gets the outer margin on its left and the inner spacing on its right, and the last column gets
 * the reverse. Middle columns get the inner spacing on both sides. Top and bottom offsets are
 * never set.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int leftRightSpacing;

    GridSpacingItemDecoration(int spanCount, int spacing, int leftRightSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.leftRightSpacing = leftRightSpacing;
    }

    /**
     * Scales both spacings by screen density and rounds them to whole pixels before delegating,
     * e.g. 10 at density 2.75 gives 27.5, which rounds to 28 px.
     */
    GridSpacingItemDecoration(int spanCount, int spacing, int leftRightSpacing, float density) {
        this(spanCount, Math.round(spacing * density), Math.round(leftRightSpacing * density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The column is the adapter position modulo the span count, e.g. position 5 with spanCount
        // 2 gives column 1.
        int column = parent.getChildAdapterPosition(view) % spanCount;

        if (column == 0) {
            outRect.left = leftRightSpacing;
            outRect.right = spacing;
        } else if (++column == spanCount) {
            outRect.left = spacing;
            outRect.right = leftRightSpacing;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
