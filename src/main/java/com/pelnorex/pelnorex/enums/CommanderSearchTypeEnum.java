/*
 * Describes the commander search types. Each holds a type string, such as "listing" for POST, plus
 * string resource ids for a name and a description that resolve through a Context. Each type also
 * caches its two map marker styles, looked up by name in MapMarkerStyleEnum. getMarkerStyle picks
 * one of them by selection state.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum CommanderSearchTypeEnum
{
    TRANSACTION("transaction", R.string.commander_search_type_enum_name_transaction, R.string.commander_search_type_enum_description_transaction),
    POST("listing", R.string.commander_search_type_enum_name_post, R.string.commander_search_type_enum_description_post),
    PROPERTY("information", R.string.commander_search_type_enum_name_property, R.string.commander_search_type_enum_description_property);

    String type;
    int name;
    int description;
    /**
     * Stays null until getMarkerStyleList first fills it.
     */
    MapMarkerStyleEnum[] markerStyle;

    CommanderSearchTypeEnum(String type, int name, int description)
    {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String getType()
    {
        return this.type;
    }
    public String getDescription(Context context)
    {
        return context.getResources().getString(description);
    }
    public String getName(Context context)
    {return context.getResources().getString(name);}

    /**
     * A selected type gets element 1, the _PRIMARY style; otherwise element 0. Passing null
     * unboxes and throws NullPointerException.
     */
    public MapMarkerStyleEnum getMarkerStyle(Boolean selected) {
        if(selected){
            return getMarkerStyleList()[1];
        }
        return getMarkerStyleList()[0];
    }
    /**
     * This type's plain style, then its primary one. Built on first use, as MapMarkerStyleEnum's
     * constants refer back to these.
     */
    public MapMarkerStyleEnum[] getMarkerStyleList(){
        // valueOf throws IllegalArgumentException if MapMarkerStyleEnum lacks a constant named
        // after this one, for example POST or POST_PRIMARY.
        if (markerStyle == null)
            markerStyle = new MapMarkerStyleEnum[]{MapMarkerStyleEnum.valueOf(name()), MapMarkerStyleEnum.valueOf(name() + "_PRIMARY")};
        return markerStyle;
    }

}
