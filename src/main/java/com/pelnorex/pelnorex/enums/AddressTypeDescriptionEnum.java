/*
 * Gives each address level a lowercase key string and a color resource. REGION through STREET
 * share tag_address3, ESTATE and PHASE share tag_address2, and BLOCK and UNIT share tag_address1.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum AddressTypeDescriptionEnum {
    REGION("region", R.color.tag_address3),
    SCOPE("scope", R.color.tag_address3),
    DISTRICT("district", R.color.tag_address3),
    SMALL_DISTRICT("smallDistrict", R.color.tag_address3),
    STREET("street", R.color.tag_address3),
    ESTATE("estate", R.color.tag_address2),
    PHASE("phase", R.color.tag_address2),
    BLOCK("block", R.color.tag_address1),
    UNIT("unit", R.color.tag_address1);

    String description;
    /**
     * Holds a color resource id, not a resolved color value.
     */
    int colorCode;

    AddressTypeDescriptionEnum(String description, int colorCode){
        this.description = description;
        this.colorCode  = colorCode;
    }

    public String getDescription(){
        return this.description;
    }
    public int getColorCode(){
        return this.colorCode;
    }
}
