/*
 * Compound selectable row that inflates its own layout into this LinearLayout on construction,
 * then shows a preset label plus a tick image. Callers set the label text and toggle the selected
 * state, which drives both the tick and the label colour.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;

public class RcPresetQuickSortingButton extends LinearLayout {
    private TextView mPresetDisplay;
    private ImageView mSelectedState;

    public RcPresetQuickSortingButton(Context context) {
        super(context);
        init();
    }

    public RcPresetQuickSortingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RcPresetQuickSortingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so both child views are looked up before any setter can reach
     * them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rc_preset_quick_sorting_btn, this);
        mPresetDisplay = (TextView) this.findViewById(R.id.tv_preset_display);
        mSelectedState = (ImageView) this.findViewById(R.id.iv_selected_state);
    }

    private void updateTickIcon(boolean selected) {
        if (selected) {
            // When selected, the tick is tinted brand blue with SRC_ATOP, which keeps the icon's
            // shape but replaces its colour. Deselecting removes the image entirely.
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_selected_preset_quick_sort);
            drawable.setColorFilter(getResources().getColor(R.color.color_Pelnorex_Blue), PorterDuff.Mode.SRC_ATOP);
            mSelectedState.setImageDrawable(drawable);
        } else {
            mSelectedState.setImageDrawable(null);
        }
    }

    public void setPresetDisplay(String display) {
        mPresetDisplay.setText(display);
    }

    public void updateSelected(boolean selected) {
        updateTickIcon(selected);
        if (selected) {
            mPresetDisplay.setTextColor(getContext().getResources().getColor(R.color.color_Pelnorex_Blue));
        } else {
            mPresetDisplay.setTextColor(Color.BLACK);
        }
    }
}
