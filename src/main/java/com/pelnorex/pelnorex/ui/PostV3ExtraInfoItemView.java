/*
 * Shows one key/value pair for a post: the key in a plain text view, and the value in either a
 * square text view or a plain one, chosen by _isSetSquare. Only the boolean constructor changes
 * that flag; the other constructors keep the square default. setData fills whichever value view
 * was chosen, and setBGColor tints that view's rounded background and the key text with one colour
 * resource.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;

public class PostV3ExtraInfoItemView extends LinearLayout {

    TextView _tv_extrainfo_value;
    SquaredTextView _stv_extrainfo_value_square;
    TextView _tv_extrainfo_key;

    View contentView;
    /**
     * The flag is read by setData and setBGColor. It has no effect on initView.
     */
    boolean _isSetSquare = true;

    public PostV3ExtraInfoItemView(Context context) {
        super(context);
        initView();
    }

    public PostV3ExtraInfoItemView(Context context, View itemView){
        super(context);
        initView();

    }

    public PostV3ExtraInfoItemView(Context context, boolean isSetSquare){
        super(context);
        _isSetSquare = isSetSquare;
        initView();
    }


    public PostV3ExtraInfoItemView(Context context, @Nullable AttributeSet attrs, View itemView) {
        super(context, attrs);
        initView();
    }

    public PostV3ExtraInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, View itemView) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.post_v3_extra_info_item, this);

        _stv_extrainfo_value_square = (SquaredTextView) contentView.findViewById(R.id.extrainfo_value_square);
        _tv_extrainfo_value = (TextView) contentView.findViewById(R.id.extrainfo_value);
        _tv_extrainfo_key = (TextView) contentView.findViewById(R.id.extrainfo_key);
    }


    public void setData(String extraInfoTitle, String extraInfoValue)
    {
        // Only the chosen value view is made visible. The other view is not touched, so its
        // visibility comes from the layout.
        if(_isSetSquare){
            _stv_extrainfo_value_square.setVisibility(View.VISIBLE);
            _stv_extrainfo_value_square.setText(extraInfoValue);
        }else{
            _tv_extrainfo_value.setVisibility(View.VISIBLE);
            _tv_extrainfo_value.setText(extraInfoValue);
        }
        _tv_extrainfo_key.setText(extraInfoTitle);
    }

    /**
     * pColor must be a colour resource id, not a colour value, because it is resolved through
     * getColor. The background is replaced with rounded_corner and cast to GradientDrawable before
     * it is tinted. Any exception, such as an unknown id or a failed cast, is logged and the
     * remaining steps are skipped, possibly after part of the change has been applied.
     */
    public void setBGColor(int pColor){


        try {
            if (_isSetSquare) {
                _stv_extrainfo_value_square.setBackgroundResource(R.drawable.rounded_corner);
                GradientDrawable drawable = (GradientDrawable) _stv_extrainfo_value_square.getBackground();
                drawable.setColor(getResources().getColor(pColor));
            } else {
                _tv_extrainfo_value.setBackgroundResource(R.drawable.rounded_corner);
                GradientDrawable drawable = (GradientDrawable) _tv_extrainfo_value.getBackground();
                drawable.setColor(getResources().getColor(pColor));
            }
            _tv_extrainfo_key.setTextColor(getResources().getColor(pColor));
        }catch (Exception e) {
            Log.d("runtime", "set ownership extra info bg color fail " + e.getMessage());
        }
    }
}
