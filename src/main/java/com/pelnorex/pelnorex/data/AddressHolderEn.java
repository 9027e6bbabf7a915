package com.pelnorex.pelnorex.data;

import java.util.ArrayList;

/**
 * English name of an address id, read from the HK/KLN/NT address asset files.
 */
public class AddressHolderEn {
    public String addressId;
    public String description;

    /** Puts the English description of the holder's id into the holder; returns it unchanged if none matches. */
    public static AddressHolder replaceChineseDescription(ArrayList<AddressHolderEn> list, AddressHolder holder) {
        if (list == null || holder == null || holder.addressId == null) return holder;
        for (AddressHolderEn en : list) {
            if (en != null && holder.addressId.equals(en.addressId) && en.description != null) {
                holder.description = en.description;
                break;
            }
        }
        return holder;
    }
}
