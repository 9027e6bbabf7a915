/*
 * Bedroom-count filter choices, each pairing a label string resource with a bedroom count;
 * getLayoutState resolves the label through a Context.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum SearchFilterBedroomEnum {

    FILTER_LAYOUT_STATE_ONE(R.string.search_filter_bedroom_enum_one_room, 1),
    FILTER_LAYOUT_STATE_TWO(R.string.search_filter_bedroom_enum_two_rooms,2),
    FILTER_LAYOUT_STATE_THREE(R.string.search_filter_bedroom_enum_three_rooms,3),
    FILTER_LAYOUT_STATE_FOUR(R.string.search_filter_bedroom_enum_four_rooms,4),
    FILTER_LAYOUT_STATE_FIVEORMORE(R.string.search_filter_bedroom_enum_five_rooms_or_more,5),
    /**
     * The only choice whose bedroom count is 0.
     */
    FILTER_STATE_NULL(R.string.search_filter_bedroom_enum_null,0);

    /**
     * Holds a string resource ID, not a position, despite the constructor parameter's name.
     */
    int state;
    int bedroomNumber;


    SearchFilterBedroomEnum(int position,int bedroomNumber) {
        this.state = position;
        this.bedroomNumber = bedroomNumber;
    }

    public String  getLayoutState(Context context) {
        return context.getResources().getString(state);
    }


    public int getBedroomNumber() {
        return bedroomNumber;
    }
}
