/*
 * A compound date field that inflates a layout holding a TextInputLayout, a button and an
 * RcDatePickerEditText. It wires the button and error display through setupEditText. The two- and
 * three-argument constructors also read a hint from the DatePickerLinearLayout styleable. Most
 * public methods forward to the inner edit text. getTimeStamp can also pin the returned instant to
 * the start or the end of its day.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;

import java.util.Calendar;
import java.util.Locale;

public class RcDatePickerLinearLayout extends LinearLayout {

    private TextInputLayout date_picker_til;
    private RcDatePickerEditText date_picker_et;
    private Button date_picker_btn;

    /**
     * Unlike the other constructors, this one skips initAttr, so a view built in code has no hint.
     */
    public RcDatePickerLinearLayout(Context context) {
        super(context);

        initView();
    }

    public RcDatePickerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
        initAttr(attrs);
    }

    public RcDatePickerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initAttr(attrs);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.rc_date_picker_linear_layout, this);

        date_picker_til = (TextInputLayout) findViewById(R.id.date_picker_til);

        date_picker_btn = (Button) findViewById(R.id.date_picker_btn);

        date_picker_et = (RcDatePickerEditText) findViewById(R.id.date_picker_et);
        // Hands this layout's own button and TextInputLayout to the edit text, so picker clicks
        // and format errors appear inside this compound view.
        date_picker_et.setupEditText(date_picker_btn, date_picker_til);
    }

    private void initAttr(@Nullable AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DatePickerLinearLayout, 0, 0);
        try {

            // Index 0 is the first attribute of the DatePickerLinearLayout styleable. If that
            // attribute is absent, the hint is set to null.
            String hint = a.getString(0);
            date_picker_til.setHint(hint);

        } finally {
            a.recycle();
        }

    }

    private void setText(String formattedText) {
        date_picker_et.setText(formattedText);
    }

    public void setTimeStamp(Long timeStamp) {
        date_picker_et.setTimeStamp(timeStamp);
    }

    public String getText() {
        return date_picker_et.getText().toString();
    }

    public void requestFocusEditText() {
        date_picker_et.requestFocus();
    }

    public boolean isErrorFormat() {
        return date_picker_et.isErrorFormat();
    }

    /**
     * The edit text's watcher overwrites this message on the next text change, either with null or
     * with its own format alert.
     */
    public void setError(String errorMessage) {
        date_picker_til.setError(errorMessage);
    }

    public void setError(int errorStringResId) {
        date_picker_til.setError(getContext().getString(errorStringResId));
    }

    private void setDisplayOnly() {
        date_picker_et.setFocusable(false);
        date_picker_et.setEnabled(false);
        date_picker_et.setCursorVisible(false);
        date_picker_et.setKeyListener(null);
        date_picker_et.setBackgroundColor(Color.TRANSPARENT);
        date_picker_btn.setClickable(false);
    }

    /**
     * Returns null for null input. Otherwise it keeps the calendar day in the default time zone
     * and replaces the time. For example, a timestamp on 05/03/2021 becomes 23:59:59.999 when
     * isEndTimeInDay is true, or 00:00:01.000 when it is false.
     */
    private Long validateTimestamp(Long timestamp, Boolean isEndTimeInDay) {
        Long validatedTimestamp = null;

        if (timestamp != null) {

            Long timestampCopy = timestamp.longValue();

            final Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
            calendar.setTimeInMillis(timestampCopy);

            if (isEndTimeInDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 1);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            validatedTimestamp = calendar.getTime().getTime();
        }

        return validatedTimestamp;
    }

    /**
     * Passing null returns the edit text's raw value. True or false pins the time through
     * validateTimestamp, and a null or invalid field still yields null.
     */
    public Long getTimeStamp(Boolean isEndTimeInDay) {
        if (isEndTimeInDay == null) {
            return date_picker_et.getTimeStamp();
        } else {
            return validateTimestamp(date_picker_et.getTimeStamp(), isEndTimeInDay);
        }

    }
}
