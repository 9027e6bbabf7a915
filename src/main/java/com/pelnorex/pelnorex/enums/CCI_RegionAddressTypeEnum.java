/*
 * Binds each region to an address id string and a title string resource. genParams wraps that id
 * as a request parameter map.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

import java.util.HashMap;

public enum CCI_RegionAddressTypeEnum {
    ROOT("ROOT",R.string.region_address_all)
    ,HK("HK.cdscope.scp_mkt",R.string.region_address_hk)
    ,KLN("KL.cdscope.scp_mkt",R.string.region_address_kl)
    ,NTE("NE.cdscope.scp_mkt",R.string.region_address_nte)
    ,NTW("NW.cdscope.scp_mkt",R.string.region_address_ntw)
    ;

    String addressId;
    int
            description;



    CCI_RegionAddressTypeEnum(String addressId, int description){
        this.addressId = addressId;
        this.description = description;


    }

    public String getAddressId(){
        return this.addressId;
    }

    /**
     * Builds a new map on every call with the single entry "addressId". For example, HK gives
     * {addressId=HK.cdscope.scp_mkt}.
     */
    public HashMap<String, String> genParams() {

        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("addressId", addressId);

        return hashMap;
    }
}
