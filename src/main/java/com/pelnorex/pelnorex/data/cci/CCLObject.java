/*
 * Adds a value and two change percentages, W and M, to the base record, each with its own color,
 * plus the same English description expansion that CCIObject uses.
 */
package com.pelnorex.pelnorex.data.cci;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CCIColorEnum;

import java.io.Serializable;
import java.util.Locale;

public class CCLObject extends CCIBaseObject implements Serializable {
    public double Value;
    public double ChangePercentageW;
    public double ChangePercentageM;
    public CCIColorEnum ColorOfChangePercentageW;
    public CCIColorEnum ColorOfChangePercentageM;
    public boolean listItemForRegionSelection = false;

    /**
     * Only the four short region descriptions from resources are swapped for their long forms. Any
     * other text, or any non-English default locale, returns Description as it is.
     */
    public String getFullDescription(Context context) {
        String result = Description;
        if (Locale.getDefault().getLanguage().equals(
                Locale.ENGLISH.toString())) {
            if (Description.equals(context.getResources().getString(
                    R.string.cci_hk_short))) {
                result = context.getResources().getString(
                        R.string.cci_hk_long_without_island);
            } else if (Description.equals(context.getResources().getString(
                    R.string.cci_kln_short))) {
                result = context.getResources().getString(R.string.cci_kln_long);
            } else if (Description.equals(context.getResources().getString(
                    R.string.cci_nte_short))) {
                result = context.getResources().getString(R.string.cci_nte_long);
            } else if (Description.equals(context.getResources().getString(
                    R.string.cci_ntw_short))) {
                result = context.getResources().getString(R.string.cci_ntw_long);
            }
        }
        return result;
    }

    /**
     * ChangePercentageW and ChangePercentageM are colored by two independent passes. Each pass
     * keeps the last color in array order whose offset exceeds its change, and falls back to the
     * first color. With offsets of, say, 5, 0 and -5, a W of 7 stays on the first color, while an
     * M of -8 ends on the last.
     */
    public void setColorOfChangePercentage() {
        final double limit1 = ChangePercentageW;

        final CCIColorEnum[] enums = CCIColorEnum.getEnums();
        ColorOfChangePercentageW = enums[0];
        for (final CCIColorEnum ccice : enums) {
            if (limit1 < ccice.getOffset()) {
                ColorOfChangePercentageW = ccice;
            }
        }

        final double limit2 = ChangePercentageM;
        ColorOfChangePercentageM = enums[0];
        for (final CCIColorEnum ccice : enums) {
            if (limit2 < ccice.getOffset()) {
                ColorOfChangePercentageM = ccice;
            }
        }
    }
}
