/*
 * Builds a tag chip as a LinearLayout that inflates tag_view into itself and keeps its background,
 * text and cancel button; valueType is left null by the constructor.
 */
package com.pelnorex.pelnorex.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;

public class TagViewHolder extends LinearLayout {
    public String valueType;
    public TextView text;
    public ImageView cancel_button;
    public RelativeLayout bg;

    public TagViewHolder(Context context) {
        super(context);
        // Passing this as the root attaches the inflated views to this layout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.tag_view, this);
        bg = (RelativeLayout)findViewById(R.id.tag_view_content);
        text = (TextView)findViewById(R.id.tag_view_text);
        cancel_button = (ImageView)findViewById(R.id.tag_view_cancel_btn);
    }
}
