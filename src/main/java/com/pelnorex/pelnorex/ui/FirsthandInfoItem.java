/*
 * Builds one table row from the firsthand_info_item layout, with a title TextView and a
 * SmartTextView value, and passes any click on the row to the listener given at construction.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;

/**
 * Customise List Item view
 */

public class FirsthandInfoItem extends TableRow {

    public TextView title_tv;
    public SmartTextView text_tv;

    private onItemClickListener mListener;

    public FirsthandInfoItem(Context context, onItemClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.firsthand_info_item, this);
        mListener = listener;

        title_tv = (TextView) findViewById(R.id.firsthand_fields_title);
        text_tv = (SmartTextView) findViewById(R.id.firsthand_fields);

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked, so a row built with a null listener throws
                // when clicked.
                mListener.onClick();
            }
        });
    }

    public void setDataToView(int stringid, Object obj) {
        title_tv.setText(stringid);
        text_tv.setTextByType(obj);
        // This overload tags the value view with the numeric resource id, while the String
        // overload tags it with the resolved text.
        text_tv.setTag(stringid);
    }

    public void setDataToView(String stringid, Object obj) {
        // Looks up the string resource by name at runtime. getIdentifier returns 0 for an unknown
        // name, and getString then throws Resources.NotFoundException.
        title_tv.setText(getResources().getString(getResources().getIdentifier(stringid, "string", getContext().getPackageName())));
        text_tv.setTextByType(obj);
        text_tv.setTag(getResources().getString(getResources().getIdentifier(stringid, "string", getContext().getPackageName())));
    }


    public interface onItemClickListener {
        void onClick();
    }

}
