/*
 * A tappable sort chip that shows an icon, a description and a state arrow. Each click moves the
 * state from NULL to DESC to ASC and back to NULL, redraws the arrow and background, and then
 * reports the new state to the listener if one is set. updateStateUI can also be called from
 * outside to set the state directly; that path redraws the chip but does not notify the listener.
 * The icon and description are set separately and are not tied to the state.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;

public class QuickSortButton extends LinearLayout {

    private ImageView _iv_quick_sort_icon;
    private TextView _tv_quick_sort_description;
    private ImageView _iv_quick_sort_state_icon;
    private LinearLayout _ll_quick_sort_state_bg;

    public interface OnSortStateChangeListener {
        void onSortStateChange(SearchSortingEnum searchSortingEnum);
    }

    /**
     * Holds at most one listener; a second call to setOnStateChangeListener replaces it, and null
     * removes it.
     */
    private OnSortStateChangeListener mStateChangeListener;


    // Private Field
    private SearchSortingEnum currentState = SearchSortingEnum.NULL;


    public QuickSortButton(Context context) {
        super(context);
        init(context);
    }

    public QuickSortButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickSortButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * 用于设置快速排序按钮说明文字
     * @param description
     */
    public void setSortDescription(String description) {
        _tv_quick_sort_description.setText(description);
    }

    /**
     * 用于设置快速排序按钮图标
     * @param resId
     */
    public void setSortIcon(int resId){
        _iv_quick_sort_icon.setImageResource(resId);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quick_sort_button, this);

        _tv_quick_sort_description = (TextView) findViewById(R.id.tv_quick_sort_description);
        _iv_quick_sort_icon = (ImageView) findViewById(R.id.iv_quick_sorting_icon);
        _iv_quick_sort_state_icon = (ImageView) findViewById(R.id.iv_quick_sorting_state);
        _ll_quick_sort_state_bg = (LinearLayout) findViewById(R.id.ll_quick_sort_state_bg);

        // The click listener covers the whole chip. The state is updated before the listener is
        // called, so the listener always receives the new value.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateStateByClick();

                if(mStateChangeListener != null) {

                    mStateChangeListener.onSortStateChange(currentState);
                }
            }
        });

    }

    private void updateStateByClick() {

        // Any constant other than these three leaves the state unchanged, though the chip is still
        // redrawn.
        switch (currentState) {
            case DESC:
                currentState = SearchSortingEnum.ASC;
                break;
            case ASC:
                currentState = SearchSortingEnum.NULL;
                break;
            case NULL:
                currentState = SearchSortingEnum.DESC;
                break;
        }
        updateStateUI(currentState);
    }

    /**
     * Stores the given state, so a later click continues the cycle from here. Both ASC and DESC
     * use the clicked background, while NULL restores the default one.
     */
    public void updateStateUI(SearchSortingEnum sortingState) {

        currentState = sortingState;

        _iv_quick_sort_state_icon.setImageDrawable(getContext().getResources().getDrawable(getSortingImage(currentState)));

        int bgResId = (currentState != SearchSortingEnum.NULL) ? R.drawable.quick_sort_btn_click_bg : R.drawable.quick_sort_btn_default_bg;
        _ll_quick_sort_state_bg.setBackground(getContext().getResources().getDrawable(bgResId));
    }

    public void setOnStateChangeListener(OnSortStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    /**
     * NULL maps to the transparent colour resource, which renders as an empty image rather than an
     * arrow. Unmatched values fall through to the same transparent result.
     */
    private int getSortingImage(SearchSortingEnum sortingState){

        switch (sortingState){

            case NULL:
                return android.R.color.transparent;
            case ASC:
                return R.mipmap.icon_up;
            case DESC:
                return R.mipmap.icon_down;
        }

        return android.R.color.transparent;
    }
}
