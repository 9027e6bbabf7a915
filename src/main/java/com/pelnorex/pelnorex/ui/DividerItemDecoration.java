/*
 * Reserves a strip below each row but the last in getItemOffsets, then paints the divider into
 * those strips in onDraw. Both steps share one height rule and the isLast test, so each gap and
 * its drawn line stay the same size. The divider is read once from the theme when the decoration
 * is built; if the theme gives none, rows get no offset and nothing is drawn.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the theme's list divider (android:listDivider) under every row of a vertical
 * RecyclerView except the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable _divider;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        _divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (_divider != null && !isLast(view, parent, state)) {
            // A divider whose intrinsic height is 0 or negative still gets a 1 px strip through
            // the max.
            outRect.set(0, 0, 0, Math.max(_divider.getIntrinsicHeight(), 1));
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (_divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = Math.max(_divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to a row that is being animated. For
            // example, a row whose bottom is at 200 and which is moved up 10 px draws its divider
            // at 190.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            _divider.setBounds(left, top, right, top + height);
            _divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, is never treated as last, so
        // it keeps its divider.
        return pos != RecyclerView.NO_POSITION && pos == state.getItemCount() - 1;
    }
}
