/*
 * Takes over scrolling by installing itself as the ListView's own scroll listener and keeping any
 * caller's listener to forward events to. Each scroll event maps the first visible row to an
 * adapter position and asks the sectioned adapter for that position's header view. It then
 * measures and lays out that view by hand, and computes a negative offset when the next header is
 * close enough to push it. dispatchDraw paints the cached header over the rows after they are
 * drawn. Setting a new adapter drops the cached header so that a view from the old adapter is not
 * reused.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that keeps the header of the top visible section pinned at
 * the top; the next section's header pushes it up as it arrives. Scroll listeners set by callers
 * still receive every event.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener _userScrollListener;
    private SectionedBaseAdapter _sectionAdapter;
    private View _header;
    private int _headerOffset;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called here because the override below only stores a caller's listener; this
        // call is what routes scroll events to onScroll.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        _sectionAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        _header = null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        _userScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (_userScrollListener != null) _userScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (_userScrollListener != null)
            _userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Subtracting the list's header views turns the first visible row into an adapter
        // position. While one of those header views is on top the result is negative, and no
        // header is pinned.
        updatePinnedHeader(firstVisibleItem - getHeaderViewsCount());
    }

    private void updatePinnedHeader(int position) {
        if (_sectionAdapter == null || position < 0 || position >= _sectionAdapter.getCount() || getChildCount() == 0) {
            _header = null;
            return;
        }
        int section = _sectionAdapter.getSectionForPosition(position);
        // The previous header view is passed back as convertView, so the adapter may refill it
        // instead of inflating a new one.
        _header = _sectionAdapter.getSectionHeaderView(section, _header, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = _header.getLayoutParams();
        // A fixed positive layout height is honoured; otherwise the header is measured at its
        // natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        _header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        _header.layout(0, 0, _header.getMeasuredWidth(), _header.getMeasuredHeight());

        _headerOffset = 0;
        if (position + 1 < _sectionAdapter.getCount() && _sectionAdapter.isSectionHeader(position + 1) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            // Example: with a header 48 px tall and the next header's top at 30, the offset is
            // -18, which slides the pinned header up by the overlap.
            if (nextTop < _header.getMeasuredHeight()) _headerOffset = nextTop - _header.getMeasuredHeight();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (_header != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), _headerOffset);
            // Clipping to the measured size keeps the translated header from drawing outside its
            // own box.
            canvas.clipRect(0, 0, _header.getMeasuredWidth(), _header.getMeasuredHeight());
            _header.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
