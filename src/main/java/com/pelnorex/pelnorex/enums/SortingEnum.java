/*
 * Sort criteria, each pairing a label string resource ID with a query template.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum SortingEnum {
    PRICE(R.string.postfilter_price,"&posttype=%s"),
    AREA(R.string.postfilter_area,"&posttype=%s"),
    TIMERANGE(R.string.shoting_timerange,"&posttype=%s");
    int descriptionID;
    /**
     * A format template with one %s placeholder; all three constants share the same template, so
     * they differ only by label.
     */
    String parameter;

    public static SortingEnum[] getEnums() {
        return new SortingEnum[]{PRICE, AREA, TIMERANGE};
    }

    SortingEnum(int descriptionID,String parameter){
        this.descriptionID = descriptionID;
        this.parameter = parameter;
    }

    public int getDescriptionID() {
        return descriptionID;
    }
    public String getParameter(){ return parameter;}
}
