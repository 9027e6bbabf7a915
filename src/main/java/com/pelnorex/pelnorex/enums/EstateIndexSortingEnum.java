/*
 * Pairs each estate index sort field with three string resource ids, one each for its label,
 * ascending text and descending text.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum EstateIndexSortingEnum {
    PERCENTAGE_CHANGE_W(R.string.estateIndex_percentageChange,R.string.estateIndex_percentageChange_Asc,R.string.estateIndex_percentageChange_Desc)
    ,VALUEGROSS(R.string.estateIndex_grossValue,R.string.estateIndex_grossValue_Asc,R.string.estateIndex_grossValue_Desc)
    ;


    int 	description;
    int 	asc;
    int     desc;



    EstateIndexSortingEnum(int description, int asc, int desc){
        this.description = description;
        this.asc = asc;
        this.desc = desc;

    }

    public int getDescendingId() {
        return desc;
    }

    public int getAscendingId() {
        return asc;
    }

    public int getDescriptionId() {
        return description;
    }
}
