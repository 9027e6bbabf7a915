/*
 * Builds its own child views in the constructor, a label and a status arrow, and keeps one sort
 * state that every path passes through update. A tap advances the state, refreshes the views and
 * then notifies the listener with the field set by setViewType. setStatus and reset change the
 * state without notifying anyone. The selected flag on the button and on its label shows whether a
 * sort is active, so selector styles can reflect it.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.enums.SortingTypeEnum;

/**
 * Sort toggle for one field. Each tap cycles NULL, DESC, ASC and back to NULL, shows the state as
 * an arrow and tells the listener which field was tapped. The label is the layout's android:text.
 */
public class SortingButton extends LinearLayout {

    public interface OnSortingButtonClickListener {
        void onSortingClick(SortingTypeEnum type);
    }

    private TextView _tv_label;
    private ImageView _iv_status;
    private SortingTypeEnum _type;
    /**
     * The button starts unsorted, and the update call at the end of the constructor hides the
     * arrow to match.
     */
    private SearchSortingEnum _status = SearchSortingEnum.NULL;
    private OnSortingButtonClickListener _listener;

    public SortingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        _tv_label = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // The label comes from android:text in the layout attributes; if the attribute is absent,
        // the label is empty.
        _tv_label.setText(a.getText(0));
        a.recycle();
        _iv_status = new ImageView(context);
        addView(_tv_label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(_iv_status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (_status) {
                    case NULL:
                        _status = SearchSortingEnum.DESC;
                        break;
                    case DESC:
                        _status = SearchSortingEnum.ASC;
                        break;
                    // Any other state, ASC included, wraps back to NULL.
                    default:
                        _status = SearchSortingEnum.NULL;
                        break;
                }
                update();
                // The listener runs after update, so getStatus already gives the new state; until
                // setViewType is called, the listener receives null.
                if (_listener != null) _listener.onSortingClick(_type);
            }
        });
        update();
    }

    public void setClickListener(OnSortingButtonClickListener listener) {
        _listener = listener;
    }

    public void setViewType(SortingTypeEnum type) {
        _type = type;
    }

    public SortingTypeEnum getType() {
        return _type;
    }

    public SearchSortingEnum getStatus() {
        return _status;
    }

    public void setStatus(SearchSortingEnum status) {
        // A null status becomes NULL, so the switch in the click handler never receives null,
        // which would throw.
        _status = status == null ? SearchSortingEnum.NULL : status;
        update();
    }

    /** Back to unsorted, without notifying the listener. */
    public void reset() {
        _status = SearchSortingEnum.NULL;
        update();
    }

    public void update() {
        updateStatusImageByUpdatedStatus();
        setSelected(_status != SearchSortingEnum.NULL);
        _tv_label.setSelected(isSelected());
    }

    public void updateStatusImageByUpdatedStatus() {
        if (_status == SearchSortingEnum.ASC) {
            _iv_status.setImageResource(android.R.drawable.arrow_up_float);
            _iv_status.setVisibility(VISIBLE);
        } else if (_status == SearchSortingEnum.DESC) {
            _iv_status.setImageResource(android.R.drawable.arrow_down_float);
            _iv_status.setVisibility(VISIBLE);
        } else {
            // The arrow is made INVISIBLE rather than GONE so it keeps its space, and the label
            // does not shift when sorting turns on or off.
            _iv_status.setVisibility(INVISIBLE);
        }
    }
}
