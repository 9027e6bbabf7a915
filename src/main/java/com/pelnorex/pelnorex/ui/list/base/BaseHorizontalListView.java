/*
 * Lays adapter items out in a row and scrolls them horizontally. Every layout pass pools the
 * current children and walks positions from 0. It skips items whose cached width lies wholly left
 * of _scrollX, then measures and places items until the right edge, so child i is always adapter
 * position _firstVisible + i. Drags, flings and setSelection change only _scrollX, through
 * scrollToX, and then request layout; computeScroll feeds fling positions in the same way. The
 * total width, and so the scroll limit, is known only once every item has been measured.
 */
package com.pelnorex.pelnorex.ui.list.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Horizontally scrolling list of adapter views, laid out left to right and scrolled by drag and
 * fling. Only the visible items are attached; item views are recycled. Tapping an item selects it
 * and reports it to the OnItemSelectedListener.
 */
public class BaseHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter _adapter;
    /**
     * Measured width of each item, indexed by position. onLayout only appends to it or overwrites
     * it, so index i always holds item i; a data change clears it.
     */
    private final ArrayList<Integer> _itemWidths = new ArrayList<Integer>();
    /**
     * Detached item views handed back to the adapter as convertView; when the pool is empty the
     * adapter must create a view.
     */
    private final LinkedList<View> _recycled = new LinkedList<View>();
    private int _firstVisible = 0;
    private int _scrollX = 0;
    /**
     * Integer.MAX_VALUE means some item width is still unknown, so scrolling is bounded only below
     * until onLayout computes total width minus view width.
     */
    private int _maxScrollX = Integer.MAX_VALUE;
    private int _selectedPosition = INVALID_POSITION;
    private final OverScroller _scroller;
    private final GestureDetector _gesture;

    private final DataSetObserver _observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Item widths may have changed, so the cache and the limit are dropped while the
            // scroll offset and pooled views are kept; the next layout measures again.
            _itemWidths.clear();
            _maxScrollX = Integer.MAX_VALUE;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetList();
        }
    };

    public BaseHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _scroller = new OverScroller(context);
        _gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so that a touch holds the list still; returning true lets
                // the detector receive the rest of the gesture.
                _scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Stops parents from intercepting the rest of this gesture once it scrolls.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the distance since the last scroll event and is positive when the finger
                // moves left, so adding it moves the content with the finger.
                scrollToX(_scrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a leftward fling (negative vx) must increase
                // _scrollX; the bound stays huge while widths are unknown, and onLayout clamps the
                // result later.
                _scroller.fling(_scrollX, 0, (int) -vx, 0, 0, _maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Children are attached in position order starting at _firstVisible, so
                        // child index i maps to position _firstVisible + i; a tap between items
                        // returns false.
                        int position = _firstVisible + i;
                        long id = _adapter.getItemId(position);
                        _selectedPosition = position;
                        if (getOnItemSelectedListener() != null)
                            getOnItemSelectedListener().onItemSelected(BaseHorizontalListView.this, child, position, id);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return _adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (_adapter != null) _adapter.unregisterDataSetObserver(_observer);
        _adapter = adapter;
        if (_adapter != null) _adapter.registerDataSetObserver(_observer);
        resetList();
    }

    private void resetList() {
        _itemWidths.clear();
        // Pooled views came from the old adapter, so none of them are reused with the new one.
        _recycled.clear();
        removeAllViewsInLayout();
        _scrollX = 0;
        _maxScrollX = Integer.MAX_VALUE;
        _selectedPosition = INVALID_POSITION;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null when nothing is selected (INVALID_POSITION gives a negative index) or when the
        // selected item is scrolled out of view.
        int index = _selectedPosition - _firstVisible;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** Selects the item and scrolls it to the left edge. */
    @Override
    public void setSelection(int position) {
        if (_adapter == null || position < 0 || position >= _adapter.getCount()) return;
        _selectedPosition = position;
        int x = 0;
        // The offset is the sum of the cached widths of the items before position; for example,
        // widths 100 and 120 give 220 for position 2.
        for (int i = 0; i < position && i < _itemWidths.size(); i++) x += _itemWidths.get(i);
        scrollToX(x);
    }

    private void scrollToX(int x) {
        // Clamps to 0.._maxScrollX: with a limit of 300, 450 becomes 300 and -20 becomes 0. The
        // children move only when the requested layout runs.
        _scrollX = Math.max(0, Math.min(x, _maxScrollX));
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so a drag that starts on a
        // clickable item still scrolls; the non-short-circuit | makes super always run.
        boolean handled = _gesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) | handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing: while the fling is active, it applies the scroller's position and
        // asks for another frame.
        if (_scroller.computeScrollOffset()) {
            scrollToX(_scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    private View obtainView(int position) {
        // poll returns null on an empty pool, and the adapter then creates a new view.
        View child = _adapter.getView(position, _recycled.poll(), this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // MATCH_PARENT gets the exact inner height and a fixed height gets its own size; anything
        // else is limited to the inner height.
        int heightSpec = lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        // A fixed width is exact; otherwise the width is unconstrained, so the item takes its
        // natural width.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        // Appending at the end keeps child order equal to position order, and adding in layout
        // avoids requesting another layout from inside onLayout.
        addViewInLayout(child, -1, lp, true);
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a wrap_content height, the list is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && _adapter != null && _adapter.getCount() > 0) {
            // The first item is measured without limits, then pooled so that the layout pass can
            // reuse it.
            View first = _adapter.getView(0, _recycled.poll(), this);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            _recycled.add(first);
            // For example, a first item 80 high with padding 8 and 8 gives 96, and an AT_MOST
            // limit of 90 cuts that to 90; the width stays as super measured it.
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each pass rebuilds the row: all current children go to the pool and are detached before
        // the positions are walked again.
        for (int i = 0; i < getChildCount(); i++) _recycled.add(getChildAt(i));
        removeAllViewsInLayout();
        if (_adapter == null) return;

        int count = _adapter.getCount();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        _firstVisible = -1;
        for (int position = 0; position < count; position++) {
            Integer known = position < _itemWidths.size() ? _itemWidths.get(position) : null;
            // An item whose cached width ends at or before the scroll offset is skipped without
            // creating a view.
            if (known != null && x + known <= _scrollX) {
                x += known;
                continue;
            }
            // Stops once the next item would start at or past the right edge, which leaves later
            // positions unmeasured.
            if (x >= _scrollX + viewWidth) break;
            View child = obtainView(position);
            int width = child.getMeasuredWidth();
            // known is null only when position equals the cache size, because every earlier
            // position was either cached or measured here, so add lands at index position.
            if (known == null) _itemWidths.add(width);
            else _itemWidths.set(position, width);
            if (x + width <= _scrollX) {
                // Measured only to learn its width: not visible.
                removeViewInLayout(child);
                _recycled.add(child);
            } else {
                if (_firstVisible < 0) _firstVisible = position;
                // For example, with items 100 wide, _scrollX 150, view width 150 and no left
                // padding, item 1 starts at -50 and item 2 at 50, and the loop stops at x 300.
                int childLeft = getPaddingLeft() + x - _scrollX;
                child.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop() + child.getMeasuredHeight());
            }
            x += width;
        }
        if (_firstVisible < 0) _firstVisible = 0;
        if (_itemWidths.size() == count) {
            int total = 0;
            for (int w : _itemWidths) total += w;
            // For example, widths summing to 500 in a 200-wide view give a limit of 300; content
            // narrower than the view gives 0.
            _maxScrollX = Math.max(0, total - viewWidth);
            if (_scrollX > _maxScrollX) {
                _scrollX = _maxScrollX;
                // The children were just placed with the old offset, so after clamping, a new
                // layout pass is posted to place them again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }
}
