/*
 * Time-range filter choices, each pairing a label string resource with a span in days; the label
 * is resolved through a Context.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum SearchFilterTimeRangeEnum {
    FILTER_TIMERANGE_STATE_7DAY (R.string.search_filter_time_range_enum_7_days, 7),
    FILTER_TIMERANGE_STATE_30DAY(R.string.search_filter_time_range_enum_30_days, 30),
    FILTER_TIMERANGE_STATE_6MONTH(R.string.search_filter_time_range_enum_180_days, 180),
    FILTER_STATE_NULL(R.string.search_filter_time_range_enum_null, 0);

    int state;
    int beforeDays;


    SearchFilterTimeRangeEnum(int position,int beforeDays) {
        this.state = position;
        this.beforeDays = beforeDays;
    }

    public String  getTimeRangeState(Context context) {
        return context.getResources().getString(state);
    }


    public int getBeforeDays() {
        return beforeDays;
    }

    /**
     * Negates the span so it can be added to a date to step backwards; for example, 30 days gives
     * -30, and FILTER_STATE_NULL gives 0.
     */
    public int getBeforeDaysForCal() {
        return -beforeDays;
    }
}
