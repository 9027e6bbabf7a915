/*
 * Preset quick-sort options with label resources. getTypeBySortingObject maps a SortingObject's
 * price, area and time sort directions to one preset. Any mix of directions without a preset falls
 * back to DEFAULT.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.SortingObject;

public enum  PresetQuickSortingEnum {

    DEFAULT(R.string.default_quick_sorting),
    TIME_DESC(R.string.date_quick_sorting),
    PRICE_ASE(R.string.price_quick_sorting_asc),
    PRICE_DESC(R.string.price_quick_sorting_desc),
    AREA_ASE(R.string.area_quick_sorting_asc),
    AREA_DESC(R.string.area_quick_sorting_desc),
    ;

    int displatTextId;

    PresetQuickSortingEnum(int displatTextId){
        this.displatTextId = displatTextId;
    }

    /**
     * Any failure while getting the string, including a null context, gives "" instead of
     * throwing.
     */
    public String getDisplayText(Context context){

        try{
            return context.getString(displatTextId);
        }
        catch (Exception e){
        }

        return "";
    }

    /**
     * A preset matches only when exactly one field is sorted, or none is. For example, price ASC
     * with area DESC gives DEFAULT, and so does time ASC alone. A null object throws
     * NullPointerException.
     */
    public static PresetQuickSortingEnum getTypeBySortingObject(SortingObject object){

        if(object.sorting_price == SearchSortingEnum.NULL && object.sorting_area == SearchSortingEnum.NULL && object.sorting_timerange == SearchSortingEnum.NULL){
            return DEFAULT;
        }

        if(object.sorting_price == SearchSortingEnum.NULL && object.sorting_area == SearchSortingEnum.NULL && object.sorting_timerange == SearchSortingEnum.DESC){
            return TIME_DESC;
        }

        if(object.sorting_price == SearchSortingEnum.ASC && object.sorting_area == SearchSortingEnum.NULL && object.sorting_timerange == SearchSortingEnum.NULL){
            return PRICE_ASE;
        }

        if(object.sorting_price == SearchSortingEnum.DESC && object.sorting_area == SearchSortingEnum.NULL && object.sorting_timerange == SearchSortingEnum.NULL){
            return PRICE_DESC;
        }

        if(object.sorting_price == SearchSortingEnum.NULL && object.sorting_area == SearchSortingEnum.ASC && object.sorting_timerange == SearchSortingEnum.NULL){
            return AREA_ASE;
        }

        if(object.sorting_price == SearchSortingEnum.NULL && object.sorting_area == SearchSortingEnum.DESC && object.sorting_timerange == SearchSortingEnum.NULL){
            return AREA_DESC;
        }

        return DEFAULT;
    }
}
