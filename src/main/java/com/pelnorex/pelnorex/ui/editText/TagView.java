/*
 * Draws a single inflated tag that combines an optional icon, a trimmed label, a rounded
 * background and a cancel button. setDataToTagView fills and styles these children and stores the
 * tag type as the view's tag.
 */
package com.pelnorex.pelnorex.ui.editText;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.ui.RcRoundedImageView;

public class TagView extends LinearLayout {
    public TextView text;
    public ImageView cancel_button;
    public RelativeLayout bg;
    public RcRoundedImageView tag_view_icon;

    public TagView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.tag_view, this);
        bg = (RelativeLayout) findViewById(R.id.tag_view_content);
        text = (TextView) findViewById(R.id.tag_view_text);
        cancel_button = (ImageView) findViewById(R.id.tag_view_cancel_btn);
        tag_view_icon = (RcRoundedImageView) this.findViewById(R.id.tag_view_icon);
    }

    /**
     * The callers shown pass true as isConvertIconToWhiteColor and their own false flag as
     * isHighlightOnFillColor, which gives black text on the default background.
     */
    public void setDataToTagView(Context context, String dataText, int color, boolean isConvertIconToWhiteColor, int drawable_id, boolean isHighlightOnFillColor, int stroke_width, RcEditText.TagType type) {
        if (drawable_id != 0) {
            tag_view_icon.setVisibility(View.VISIBLE);
            tag_view_icon.setImageResource(drawable_id);

            // The icon is tinted only when the flag is set and a non-zero color is given.
            if (isConvertIconToWhiteColor) {
                if (color != 0)
                    tag_view_icon.setColorFilter(color);
            }
        } else {
            tag_view_icon.setVisibility(View.GONE);
        }

        text.setText(dataText.trim());
        GradientDrawable bgShape = new GradientDrawable();
        if (!isHighlightOnFillColor) {
            text.setTextColor(getResources().getColor(R.color.index_black));
            bgShape.setColor(getResources().getColor(R.color.tag_default_bg));

        } else if (color != 0) {
            text.setTextColor(color);
            if (stroke_width > 0)
                bgShape.setStroke(stroke_width, color);
            else
                bgShape.setStroke(4, color);
        }

        bgShape.setCornerRadius(2.1311656E09F);
        this.bg.setBackground(bgShape);
        cancel_button.setImageDrawable(getResources().getDrawable(R.mipmap.delete));
        // Stores the TagType on the view so code that holds only the view can recover its kind.
        setTag(type);
    }
}
