/*
 * Holds an agreement record with its address, floor, flat, price range and search records. It also
 * builds a short localized address label for a subscription. The label takes the last two
 * backslash-separated segments of the English or local full path. It then appends floor and flat
 * using string resources whose word order differs by language.
 */
package com.pelnorex.pelnorex.data.v3.agreement;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Agreement extends RcEntity {
    public String type;

    public String ownershipId;
    public String agreementId;

    public String agreementNo;
    public Long dateFrom;
    public Long dateTo;

    public String flat;
    public String floor;
    public String addressFullPath;
    public String addressFullPathEn;

    public Long priceFrom;
    public Long priceTo;

    public String userId;
    public Long postStatus;

    public ArrayList<SearchRecord> searchList;


    /**
     * Returns null when the chosen path is null or empty; the other language's path is never used
     * in its place.
     */
    public String getAddressPathForAgreementSubscribe( Context context, boolean isEn){
        String addressPath = null;
        if( isEn){
            addressPath = addressFullPathEn;
        }else{
            addressPath = addressFullPath;
        }
        if( addressPath != null && addressPath.length()>0){
            // The regex "\\\\" matches one literal backslash. For "A\B\C" the segments are A, B
            // and C, so the start index becomes 1 and the loop builds "B C " before floor and flat
            // are added.
            String[] split = addressPath.split("\\\\");
            List<String> splitList = Arrays.asList( split);
            int listStartIndex = 0;

            // show only the last two path segments
            if( splitList.size() > 2 ){
                listStartIndex = splitList.size() - 2;
            }
            if( listStartIndex >= splitList.size() ) {
                listStartIndex = 0;
            }


            String addressPathDisplay = "";
            for(int i=listStartIndex; i<splitList.size(); i++ ){
                addressPathDisplay += splitList.get(i) + " ";
            }

            if( isEn ){
                addressPathDisplay += context.getString(R.string.floor_agreement_display_eng) + " " + this.floor + " " + context.getString(R.string.flat_agreement_display_eng) + " " + this.flat;
            }else{
                addressPathDisplay +=  this.floor + context.getString(R.string.floor_agreement_display) + " " + this.flat + context.getString(R.string.flat_agreement_display);
            }
            return addressPathDisplay;
        }
        return null;

    }
}
