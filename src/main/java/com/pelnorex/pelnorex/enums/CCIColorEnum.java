/*
 * Pairs each CCI color resource with a double offset, from 10000 for POSITIVE_2 down to -4.5 for
 * NEGATIVE_2.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum CCIColorEnum {
    POSITIVE_2(R.color.cci_positive_2,10000),
    POSITIVE_1(R.color.cci_positive_1 ,4.5),
    POSITIVE_0(R.color.cci_positive_0 , 1),

    NEGATIVE_0(R.color.cci_negative_0, 0),
    NEGATIVE_1(R.color.cci_negative_1, -1),
    NEGATIVE_2(R.color.cci_negative_2, -4.5)
    ;

    int color;
    double offset;

    private CCIColorEnum(int color,double offset)
    {
        this.color = color;
        this.offset = offset;
    }

    /**
     * Returns a new array each call, ordered from highest offset to lowest, which is also
     * declaration order.
     */
    public static CCIColorEnum[] getEnums(){
        return new CCIColorEnum[]{POSITIVE_2, POSITIVE_1,POSITIVE_0,NEGATIVE_0,NEGATIVE_1,NEGATIVE_2};
    }

    public int getColor(){
        return this.color;
    }
    public double getOffset(){
        return this.offset;
    }



}
