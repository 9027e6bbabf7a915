/*
 * Lists the Hong Kong address regions, each pairing a string ID code, a display-name string
 * resource and a sequence number. The two static getters return fresh arrays with or without the
 * ROOT entry, and getDescription turns a constant into display text using an Android Context.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum RegionAddressIdEnum {

    //香港分區ID
    ROOT("0",R.string.region_address_id_enum_hk,0),
    HK("01",R.string.region_address_id_enum_hk_island,1),
    KLN("02",R.string.region_address_id_enum_kln,2),
    NTE("03",R.string.region_address_id_enum_nte,3),
    NTW("04",R.string.region_address_id_enum_ntw,4);

    String addressId;
    int description;
    int seq;
    /**
     * Builds a new array on each call, so callers may change it; ROOT comes first with seq 0 and
     * the rest follow in seq order.
     */
    public static RegionAddressIdEnum [] getHongKongRootRegions(){
        return new RegionAddressIdEnum[]{ROOT, HK, KLN,NTE,NTW};
    }

    public static RegionAddressIdEnum [] getHongKongRegions(){
        return new RegionAddressIdEnum[]{ HK, KLN,NTE,NTW};
    }

    RegionAddressIdEnum(String addressId,int description,int seq) {
        this.addressId = addressId;
        this.description = description;
        this.seq = seq;
    }

    public String getAddressId() {
        return addressId;
    }

    /**
     * ROOT is the only constant whose text is built by formatting the address_menu template with
     * the Hong Kong name; the others return their own resource string directly.
     */
    public String getDescription(Context context) {
        if(this == ROOT){
            return String.format(context.getResources().getString(R.string.address_menu),context.getResources().getString(R.string.region_address_id_enum_hk));

        }else{
            return context.getResources().getString(description);
        }
    }

    public int getSeq() {
        return seq;
    }
}
