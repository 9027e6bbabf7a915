/*
 * Links each address preference type to a string resource id, which getDescriptionId returns.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

/**
 * HISTORY, for example, resolves through R.string.address_history when the caller looks up the id.
 */
public enum  AddressPreferenceTypeEnum {
    FUNCTION_LIST(R.string.address_function_list)
    ,HISTORY(R.string.address_history)
    ,OTHER(R.string.address_more)
    ,ADDRESS_LIST(R.string.address_region)
    ;

    int
            description;



    AddressPreferenceTypeEnum(int description){
        this.description = description;

    }

    public int getDescriptionId() {
        return description;
    }
}
