/*
 * Narrows the inherited local lookup so that a school-net search runs only on a number extracted
 * from the keyword.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcSearchableLocalJsonContainer;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetObject;
import com.pelnorex.pelnorex.helper.StringFormatter;

public class SchoolNetJsonContainer extends RcSearchableLocalJsonContainer<SchoolNetObject>{

    @Override
    public Object getLocalJsonWhenContains(String key, Boolean demand) {
        // A null or empty keyword returns null before any extraction or lookup happens.
        if(key == null || key.isEmpty()) return null;

        // The bare keyword 校網 on its own also returns null, without reaching the base lookup.
        if(key.equals("校網")) return null;

        //check number if contains in keyword
        key = StringFormatter.getInstance().getNumbericByIndex(key, 0);

        // Only the result of getNumbericByIndex(key, 0) reaches the base lookup. A null or empty
        // result ends the search with null.
        if(key == null || key.length() <= 0) return null;

        return super.getLocalJsonWhenContains(key, demand);
    }
}
