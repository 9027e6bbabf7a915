/*
 * Maps one value to display text by testing its runtime type in a fixed order, handing dates to
 * DateHelper and numbers to NumericFormatEnum.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.helper.DateHelper;

import java.util.Date;

/**
 * TextView that formats a value by its type: dates as yyyy/MM/dd, whole numbers with grouping,
 * fractions with two decimals, booleans as yes/no, anything else by toString; null shows "".
 */
public class SmartTextView extends TextView {

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextByType(Object value) {
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof Date) {
            text = DateHelper.getInstance().reformatDate((Date) value, "yyyy/MM/dd");
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            text = NumericFormatEnum.UseGroupingSeparators.formatNumber(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // A double with no fraction, such as 1200.0, is formatted like an integer, while 3.25
            // goes through the two-decimal format.
            text = (d == Math.rint(d) ? NumericFormatEnum.UseGroupingSeparators : NumericFormatEnum.DecimalFloatingPoint_2).formatNumber(d);
        } else if (value instanceof Boolean) {
            // Yes and no come from string resources, so they follow the app's locale.
            text = getResources().getString((Boolean) value ? R.string.yes : R.string.no);
        } else {
            text = value.toString();
        }
        setText(text);
    }
}
