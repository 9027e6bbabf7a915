/*
 * Filter rows, each with a label resource and a query-string fragment that has %s slots. For
 * example, String.format(PRICE.getParameter(), "100", "200") gives "&priceFrom=100&priceTo=200".
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum PostFilterParameterEnum {
    TYPE(R.string.postfilter_type,"&posttype=%s"),
    /**
     * RENTAL uses the same price fragment as PRICE. AGE and TIMERANGE also share one Year
     * fragment.
     */
    RENTAL(R.string.postfilter_rental,"&priceFrom=%s&priceTo=%s"),
    PRICE(R.string.postfilter_price,"&priceFrom=%s&priceTo=%s"),
    AREA(R.string.postfilter_area,"&areaFrom=%s&areaTo=%s"),
    LAYOUT(R.string.postfilter_layout,"&bedroomFrom=%s&bedroomTo=%s"),
    AGE(R.string.postfilter_age,"&YearFrom=%s&YearTo=%s") ,
    TIMERANGE(R.string.shoting_timerange,"&YearFrom=%s&YearTo=%s");

    int descriptionID;
    String parameter;
    PostFilterParameterEnum(int descriptionID,String parameter){
        this.descriptionID = descriptionID;
        this.parameter = parameter;
    }

    /**
     * Filters for the general list: TYPE, PRICE and AREA.
     */
    public static PostFilterParameterEnum[] getEnums() {
        return new PostFilterParameterEnum[] {
                TYPE, PRICE, AREA};
    }

    /**
     * Transaction filters add LAYOUT and TIMERANGE to the general three.
     */
    public static PostFilterParameterEnum[] getEnumsForTransaction() {
        return new PostFilterParameterEnum[]{TYPE, PRICE, AREA, LAYOUT, TIMERANGE};
    }


    public int getDescriptionID() {
        return descriptionID;
    }

    public String getParameter(){
        return parameter;
    }
}
