/*
 * Colour-coded age buckets for a unit plan. calulateDateDiff places a start date into a bucket by
 * comparing it with the current time using Joda-Time, and getColor gives the bucket's colour
 * resource.
 */
package com.pelnorex.pelnorex.enums;

import android.util.Log;

import com.pelnorex.pelnorex.R;

import java.sql.Date;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Years;

public enum UnitPlanEnum {

    ALL(R.color.color_transaction_info_foreground),
    ONE_MONTH(R.color.unit_plan_1month),
    THREE_MONTH(R.color.unit_plan_3month),
    AFTER_12_MONTH(R.color.unit_plan_after12),
    BEFORE_12_MONTH(R.color.unit_plan_before12);

    int color;
    UnitPlanEnum(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public static UnitPlanEnum calulateDateDiff(Date startDate){


        try
        {
            Date currentDate=new Date( Calendar.getInstance().getTime().getTime());
            DateTime currentLocalDate=new DateTime(currentDate);
            DateTime startLocalDate=new DateTime(startDate);
            double month=0.0;
            double year=0.0;
            // Both counts are whole elapsed units from the start to now, and month is the total
            // number of months, not the remainder after whole years. A start 2 months ago gives
            // year 0, month 2 and THREE_MONTH; 8 months ago gives AFTER_12_MONTH; 14 months ago
            // gives year 1 and BEFORE_12_MONTH.
            year = Years.yearsBetween(startLocalDate,currentLocalDate).getYears();

            month = Months.monthsBetween(startLocalDate,currentLocalDate).getMonths();
            Days.daysBetween(startLocalDate,currentLocalDate).getDays();
            if(year==0&&month<=1){
                return ONE_MONTH;
            }else if(year==0&&month>1&&month<=3){
                return THREE_MONTH;
            }else if(year==0&&month<=12){
                return AFTER_12_MONTH;
            }else if(month>=1){
                return BEFORE_12_MONTH;
            }else{
                return BEFORE_12_MONTH;
            }

        }
        catch (Exception e)
        {
            // Any exception during the conversion is logged and mapped to ONE_MONTH rather than
            // thrown.
            Log.d("UnitPlanEnum","calulateDateDiff date crush");
            return ONE_MONTH;
        }
    }
}
