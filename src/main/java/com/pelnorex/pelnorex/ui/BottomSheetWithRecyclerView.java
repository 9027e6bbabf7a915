/*
 * A linear layout that serves as a bottom sheet holding a vertical RecyclerView and a drag icon.
 * Heights can be set in pixels or from a number of rows. The row count is turned into pixels from
 * the height of a laid-out row, or from a dimension resource if none is laid out, plus the
 * indicator height. The expanded height sets the view's own and its inner layout's height, and the
 * collapsed height sets the behavior's peek height. The behavior is looked up from the parent
 * CoordinatorLayout on each call.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;

public class BottomSheetWithRecyclerView extends LinearLayout
{
    private View contentView;
    private ImageView dragIconImageView;

    private RecyclerView recyclerView;

    private LinearLayout wholeView;
    /**
     * In pixels, read from a dimension resource; it is added on top of the row heights in
     * getHeightByNumberOfItem.
     */
    public float indicatorHeight;

    public BottomSheetWithRecyclerView(Context context)
    {
        super(context);
        init();
    }

    public BottomSheetWithRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BottomSheetWithRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root makes the layout children of this view, so contentView
        // is this view itself.
        contentView = inflater.inflate(R.layout.bottom_sheet_with_recycler_view, this);
        dragIconImageView = (ImageView)contentView.findViewById(R.id.bottom_sheet_drag_icon_iv);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler_view);
        wholeView = (LinearLayout)contentView.findViewById(R.id.whole_view_ll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        indicatorHeight = getContext().getResources().getDimension(R.dimen.post_bottom_sheet_indicator_height);
    }

    public void showDragIcon(boolean isVisible)
    {
        if(isVisible)
        {
            dragIconImageView.setVisibility(VISIBLE);
        }
        else
        {
            dragIconImageView.setVisibility(INVISIBLE);
        }
    }

    public BottomSheetBehavior<LinearLayout> getBottomSheetBehavior()
    {
        // BottomSheetBehavior.from throws IllegalArgumentException unless this view's layout
        // params are CoordinatorLayout params carrying a BottomSheetBehavior, so call this only
        // once the view sits in such a parent.
        BottomSheetBehavior<LinearLayout> behavior =  BottomSheetBehavior.from(this);
        return behavior;

    }
    /**
     * The layout params must already exist, meaning the view is attached or has params set. Both
     * the sheet and the inner whole-view layout get the same height so the content fills the
     * expanded sheet.
     */
    public void setExpandHeight(int expandHeight)
    {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();;
        layoutParams.height = expandHeight;
        this.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams wholeViewLayoutParams = wholeView.getLayoutParams();
        wholeViewLayoutParams.height = expandHeight;
        wholeView.setLayoutParams(wholeViewLayoutParams);
    }
    public void setExpandHeightByNumberOfItem(double recyclerViewItemNumber)
    {
        int numberOfItemHeight = getHeightByNumberOfItem(recyclerViewItemNumber);
        setExpandHeight(numberOfItemHeight);
    }
    /**
     * A fractional count shows a partly visible row. For example, an indicator of 24 px and rows
     * of 48 px with a count of 2.5 give 24 + 2.5 × 48 = 144 px.
     */
    public int getHeightByNumberOfItem(double recyclerViewItemNumber)
    {
        int numberOfItemHeight = 0;
        // A count of zero gives 0, not the indicator height alone.
        if(recyclerViewItemNumber == 0)
        {
            return numberOfItemHeight;
        }
        int firstVisiblePosition = 0;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        // This uses the real height of the first visible row. If nothing is laid out yet, the
        // holder is null and the row-height dimension is used instead.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition);
        if(viewHolder != null)
        {
            try
            {
                numberOfItemHeight = (int)(indicatorHeight + (recyclerViewItemNumber*(double)viewHolder.itemView.getHeight()));
                return numberOfItemHeight;
            }
            catch(Exception e)
            {
                Log.d("runtime","getHeightByNumberOfItem error: "+e.getMessage());
            }
        }
        else if(getContext()!= null && getContext().getResources() != null)
        {
            float itemHeight = getContext().getResources().getDimension(R.dimen.post_bottom_sheet_item_height);
            numberOfItemHeight =  (int)(indicatorHeight + (recyclerViewItemNumber*(double)itemHeight));
            return numberOfItemHeight;
        }

        Log.d("runtime","BottomSheetWithRecyclerView getHeightByNumberOfItem error: viewHolder is Null");
        // Reached when measuring a row throws, or when no resources are available. Only the
        // indicator height is returned then.
        return (int)indicatorHeight;
    }
    public void setCollapseHeight(int collapseHeight)
    {
        getBottomSheetBehavior().setPeekHeight(collapseHeight);
    }
    /**
     * The peek height and the optional indicator view get the same pixel height, so the indicator
     * matches the collapsed sheet.
     */
    public void setCollapseHeightByNumberOfItem(double recyclerViewItemNumber, View indicatorView)
    {
        int numberOfItemHeight = getHeightByNumberOfItem(recyclerViewItemNumber);
        setCollapseHeight(numberOfItemHeight);


        if(indicatorView != null)
        {
            ViewGroup.LayoutParams indicatorLayoutParams = indicatorView.getLayoutParams();;
            indicatorLayoutParams.height = numberOfItemHeight;
            indicatorView.setLayoutParams(indicatorLayoutParams);
        }

    }
    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

}
