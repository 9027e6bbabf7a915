/*
 * Adds a value and an M change percentage to the base record, with a color picked from that change
 * and a description that is lengthened for English locales.
 */
package com.pelnorex.pelnorex.data.cci;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CCIColorEnum;

import java.io.Serializable;
import java.util.Locale;

public class CCIObject extends CCIBaseObject implements Serializable {
    public double Value;
    public double ChangePercentageM;
    public CCIColorEnum ColorOfChangePercentageM;

    /**
     * Starts from the first color, then keeps the last color in array order whose offset is above
     * the change. With offsets of, say, 5, 0 and -5, a change of -2 ends on the color at 0. Call
     * this after setting ChangePercentageM. getEnums must return a non-empty array.
     */
    public void setColorOfChangePercentage() {
        final double limit1 = ChangePercentageM;
        final CCIColorEnum[] enums = CCIColorEnum.getEnums();
        ColorOfChangePercentageM = enums[0];
        for (final CCIColorEnum c : enums) {
            if (limit1 < c.getOffset()) {
                ColorOfChangePercentageM = c;
            }
        }
    }

    public String getFullDescription(Context context) {
        String description = this.Description;
        // Locale.ENGLISH.toString() is "en", so this matches any English default locale. In other
        // languages the stored Description is returned unchanged; in English, a null Description
        // throws NullPointerException.
        if (Locale.getDefault().getLanguage()
                .equals(Locale.ENGLISH.toString())) {
            if (this.Description.equals(context.getResources().getString(
                    R.string.cci_hk_short))) {
                description = context.getResources().getString(
                        R.string.cci_hk_long_without_island);
            } else if (this.Description.equals(context.getResources().getString(
                    R.string.cci_kln_short))) {
                description = context.getResources().getString(
                        R.string.cci_kln_long);
            } else if (this.Description.equals(context.getResources().getString(
                    R.string.cci_nte_short))) {
                description = context.getResources().getString(
                        R.string.cci_nte_long);
            } else if (this.Description.equals(context.getResources().getString(
                    R.string.cci_ntw_short))) {
                description = context.getResources().getString(
                        R.string.cci_ntw_long);
            }
        }
        return description;
    }
}
