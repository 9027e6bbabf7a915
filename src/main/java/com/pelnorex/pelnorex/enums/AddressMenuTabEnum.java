/*
 * Defines the region tabs of an address menu. Each constant holds a 1-based position, a string
 * resource id for its title and a JSON file name. getEnumByName resolves a displayed title back to
 * its constant. titles builds the localized title array in declaration order. Both methods need a
 * Context to read the string resources.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.util.ArrayList;

public enum AddressMenuTabEnum   {
    ALL(1, R.string.region_address_all,"ALLLocationsJson"),
    HK(2, R.string.region_address_hk,"HKLocationsJson"),
    KL(3,R.string.region_address_kl,"KLLocationsJson"),
    NTE(4,R.string.region_address_nte,"NTELocationsJson"),
    NTW(5,R.string.region_address_ntw,"NTWLocationsJson")
    ;

    /**
     * Starts at 1 while the titles() array starts at 0, so the title for a position is at index
     * position - 1.
     */
    public int position;
    public int title;
    public String jsonFileName;
    AddressMenuTabEnum(int position, int title,String jsonFileName){
        this.position = position;
        this.title = title;
        this.jsonFileName = jsonFileName;
    }


    /**
     * Compares each localized title with the trimmed input. Only the input is trimmed, and the
     * match is exact and case-sensitive. Null input or no match returns null.
     */
    public static AddressMenuTabEnum getEnumByName(String menuTabString, Context context)
    {
        if(menuTabString==null){
            return null;
        }
        for (AddressMenuTabEnum amte : AddressMenuTabEnum.values()) {
            if (context.getResources().getString(amte.title).equals( menuTabString.trim())) {
                return amte;
            }
        }
        return null;
    }

    public String getTitle(Context context){
        return context.getResources().getString(this.title);
    }
    /**
     * Returns ALL, HK, KL, NTE, NTW titles in that order, resolved in the current locale.
     */
    public static String[] titles(Context context)
    {
        ArrayList<String> tabs = new ArrayList<String>();

        for (AddressMenuTabEnum addressMenuTabEnum  : AddressMenuTabEnum.values())
        {

            tabs.add(context.getResources().getString(addressMenuTabEnum.title));

        }
        return tabs.toArray(new String[AddressMenuTabEnum.values().length]);
    }
}
