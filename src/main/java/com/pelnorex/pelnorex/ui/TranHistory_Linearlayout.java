package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.enums.UnitPlanEnum;

import java.util.Date;

/**
 * Unit plan row coloured by the age of the unit's last registration. A dated row takes its age
 * bucket's colour when the chosen filter is ALL or that same bucket; other rows stay uncoloured.
 */
public class TranHistory_Linearlayout extends LinearLayout {

    public TranHistory_Linearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorValue(Date registrationDate, boolean hasDate, UnitPlanEnum dateDiffClass, UnitPlanEnum type) {
        if (hasDate && registrationDate != null && dateDiffClass != null
                && (type == null || type == UnitPlanEnum.ALL || type == dateDiffClass)) {
            setBackgroundColor(getResources().getColor(dateDiffClass.getColor()));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
