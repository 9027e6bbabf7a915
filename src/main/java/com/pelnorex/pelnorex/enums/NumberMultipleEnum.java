/*
 * Scale factors for showing large numbers, each with a suffix string resource. values(countryCode)
 * picks the set of scales for a language. Both sets are in ascending order, so a caller scanning
 * them can keep the last multiple that is not greater than a value.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.util.ArrayList;
import java.util.Locale;

public enum  NumberMultipleEnum {

    /**
     * Arguments are multiple, effectiveNumber, then suffix resource. ONE has effectiveNumber 1 and
     * every other scale has 3.
     */
    ONE(1 , 1 , R.string.number_multiple_enum_one),
    ONE_THOUSAND(1000 , 3 , R.string.number_multiple_enum_one_thousand),
    TEN_THOUSAND(10000 , 3 , R.string.number_multiple_enum_ten_thousand),
    ONE_MILLION(1000000 , 3 , R.string.number_multiple_enum_one_million),
    ONE_BILLION(100000000 , 3 , R.string.number_multiple_enum_one_billion);


    int multiple , effectiveNumber, suffix;

    NumberMultipleEnum(int multiple, int effectiveNumber, int suffix){
        this.multiple = multiple;
        this.suffix = suffix;
        this.effectiveNumber = effectiveNumber;
    }

    public String getSuffix(Context context) {
        return context.getResources().getString(suffix);
    }


    public int getMultiple() {
        return multiple;
    }

    public int getEffectiveNumber(){
        return effectiveNumber;
    }


    /**
     * Exactly "en" (Locale.ENGLISH.toString()) selects 1, 1000 and 1000000. Any other code selects
     * 1, 10000 and 100000000. For example, 25000 scanned against the second set keeps 10000. A
     * null countryCode throws NullPointerException.
     */
    public static NumberMultipleEnum[] values(String countryCode) {
        ArrayList<NumberMultipleEnum> retval_list = new ArrayList<>();
        if(countryCode.equals(Locale.ENGLISH.toString())){
            retval_list.add(ONE);
            retval_list.add(ONE_THOUSAND);
            retval_list.add(ONE_MILLION);
        }
        else{
            retval_list.add(ONE);
            retval_list.add(TEN_THOUSAND);
            retval_list.add(ONE_BILLION);
        }
        return retval_list.toArray(new NumberMultipleEnum[]{});
    }
}
