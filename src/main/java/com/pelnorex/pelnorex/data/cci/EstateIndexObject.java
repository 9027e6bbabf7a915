/*
 * Adds gross and saleable values and a W change percentage to the base record, with a color
 * derived from that change.
 */
package com.pelnorex.pelnorex.data.cci;

import com.pelnorex.pelnorex.enums.CCIColorEnum;

import java.io.Serializable;

public class EstateIndexObject extends CCIBaseObject implements Serializable {
    public double ValueGross;
    public double ValueSaleable;
    public double ChangePercentageW;
    public CCIColorEnum ColorOfChangePercentageW;

    /**
     * Keeps the last color in array order whose offset exceeds ChangePercentageW, or the first
     * color if none does. Call this after setting the percentage.
     */
    public void setColorOfChangePercentage() {
        final double change = ChangePercentageW;
        final CCIColorEnum[] enums = CCIColorEnum.getEnums();
        ColorOfChangePercentageW = enums[0];
        for (final CCIColorEnum ccice : enums) {
            if (change < ccice.getOffset()) {
                ColorOfChangePercentageW = ccice;
            }
        }
    }
}
