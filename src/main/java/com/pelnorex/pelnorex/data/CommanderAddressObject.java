/*
 * Describes an address as nine optional levels from region down to unit. values() returns them
 * largest first for callers that scan in order, and isEmpty checks them all.
 * getDefaultAddressForProperty builds an address with only the estate level set.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.io.Serializable;

public class CommanderAddressObject implements Serializable{

    public CommanderAddressValueObject region;
    public CommanderAddressValueObject scope;
    public CommanderAddressValueObject district;
    public CommanderAddressValueObject smallDistrict;
    public CommanderAddressValueObject street;
    public CommanderAddressValueObject estate;
    public CommanderAddressValueObject phase;
    public CommanderAddressValueObject block;
    public CommanderAddressValueObject unit;

    /**
     * list of CommanderAddressValueObject in the order of largest to smallest
     */
    public CommanderAddressValueObject[] values() {
        return new CommanderAddressValueObject[]{
                region,
                scope,
                district,
                smallDistrict,
                street,
                estate,
                phase,
                block,
                unit
        };
    }

    /**
     * True only when all nine levels are null; a level whose strings are empty still counts as
     * present.
     */
    public Boolean isEmpty() {
        for(CommanderAddressValueObject c: values()){
            if(c != null){
                return false;
            }
        }
        return true;
    }

    /**
     * Only estate is filled, with fixed coordinates and id, zoom 14 and a localized name; every
     * other level stays null.
     */
    public static CommanderAddressObject getDefaultAddressForProperty(Context context) {
        CommanderAddressObject address = new CommanderAddressObject();
        address.estate = new CommanderAddressValueObject();
        address.estate.latitude = 22.286175;
        address.estate.longitude = 114.218153;

        address.estate.locationId = "1578226800000000";
        address.estate.value = context.getResources().getString(R.string.taikoo_shing);
        address.estate.zoom = 14;

        return address;
    }
}
