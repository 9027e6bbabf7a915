/*
 * Converts between positions on a 0–100 range seek bar and filter values for sales price, rental
 * price and area. Each kind has three parallel tables that split the bar into sections.
 * getScaledRangeBarValueByPostType picks a table set from the two flags and maps both thumb
 * positions forward. convertScaledValueToRangeBarIndex maps a value back to a bar position, and
 * the max-value methods sum a kind's section limits to get the top of its range. The tables are
 * static and shared by every instance.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnorex.pelnorex.enums.NumberMultipleEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;

public class FilterRangeSeekBar<T extends Number> extends RangeSeekBar {

    public FilterRangeSeekBar(Context context) {
        super(context);
    }

    public FilterRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In each table, interval gives the bar position where each section ends and valueLimit gives
     * the value span each section adds. multiplier gives the step that values in that section are
     * rounded down to. Entry 0 of each array is the start of the bar.
     */
    public static final float[] salesPriceMultiplier = new float[]{0f, 5f, 10f, 20f, 100f, 200f};
    public static final float[] salesPriceInterval = new float[]{0f, 20f, 70f, 80f, 90f, 100f};
    public static final float[] salesPriceValueLimit = new float[]{0f, 350f, 450f, 200f, 2000f, 2000f};

    public static final float[] rentalPriceMultiplier = new float[]{0, 500, 1000, 2000, 10000};
    public static final float[] rentalPriceInterval = new float[]{0, 40, 80, 90, 100};
    public static final float[] rentalPriceValueLimit = new float[]{0, 15000, 25000, 40000, 70000};

    public static final float[] areaMultiplier = new float[]{0f, 5f, 10f, 100f, 200f, 1f};
    public static final float[] areaInterval = new float[]{0f, 40f, 50f, 70f, 90f, 100f};
    public static final float[] areaValueLimit = new float[]{0f, 700f, 300f, 1000f, 1000f, 1f};

    /**
     * The lower bound is 0 and the upper bound is the summed limit. When isSalesType is true, the
     * upper bound is scaled by the TEN_THOUSAND multiple, whatever isPriceType is. A null Boolean
     * argument throws on unboxing.
     */
    public int[] resetPriceRangValueByUserChangePostType(Boolean isPriceType, Boolean isSalesType) {

        int maxRange = getMaxmumRangeBarValue(isPriceType, isSalesType);

        int lower = 0;
        if (isSalesType) maxRange = maxRange * NumberMultipleEnum.TEN_THOUSAND.getMultiple();

        return new int[]{lower, maxRange};
    }

    /**
     * Sums the chosen limit array after truncating each entry to int. The totals are 5000 for
     * sales price, 150000 for rental price and 3001 for area.
     */
    public int getMaxmumRangeBarValue(Boolean isPriceType, Boolean isSalesType) {
        float[] limit = null;
        if (isPriceType) {
            if (isSalesType) {
                limit = salesPriceValueLimit;
            } else {
                limit = rentalPriceValueLimit;
            }
        } else {
            limit = areaValueLimit;
        }

        int maxRange = 0;
        for (float aLimit : limit) {
            maxRange += (int) aLimit;
        }
        return maxRange;
    }

    /**
     * Gives the same price sums as getMaxmumRangeBarValue: 5000 for SALES and 150000 for any other
     * type, null included.
     */
    public int getMaxmumPriceValueByType(PostTypeEnum type) {
        int maxRange = 0;
        float[] limit;

        if (type == PostTypeEnum.SALES) {
            limit = salesPriceValueLimit;
            for (float aLimit : limit) {
                maxRange += (int) aLimit;
            }
        } else {
            limit = rentalPriceValueLimit;
            for (float aLimit : limit) {
                maxRange += (int) aLimit;
            }
        }

        return maxRange;
    }

    public int[] getScaledRangeBarValueByPostType(Boolean isPriceType, Boolean isSalesType, float valueFrom, float valueTo) {
        float[] mult = null;
        float[] interval = null;
        float[] valueLimit = null;

        if (isPriceType) {
            if (isSalesType) {
                mult = salesPriceMultiplier;
                interval = salesPriceInterval;
                valueLimit = salesPriceValueLimit;
            } else {
                mult = rentalPriceMultiplier;
                interval = rentalPriceInterval;
                valueLimit = rentalPriceValueLimit;
            }
        } else {
            mult = areaMultiplier;
            interval = areaInterval;
            valueLimit = areaValueLimit;
        }

        // Each end is mapped on its own, so a from position above the to position gives a from
        // value above the to value.
        int scaledValueFrom = getScaledRangeBarValue(valueFrom, mult, interval, valueLimit);
        int scaledValueTo = getScaledRangeBarValue(valueTo, mult, interval, valueLimit);

        return new int[]{scaledValueFrom, scaledValueTo};
    }


    // Maps a seek bar position onto the piecewise scale, rounded down to the section's multiple;
    // positions at or above 100 give the sum of all section limits.
    private int getScaledRangeBarValue(float rangebarIndex, float[] mult, float[] interval, float[] valueLimit) {
        int value = 0;
        int multValue = 0;
        // Finds the first section whose end position reaches the index. For sales at 50, section 2
        // (20–70) matches: weight = 450/50 = 9, base = 350, and scaled = 350 + 9·20... corrected:
        // scaled = 350 + 9·30 = 620, which is already a multiple of 10. At 10, section 1 gives
        // 17.5·10 = 175, a multiple of 5.
        for (int i = 1; i < interval.length; i++) {
            if (rangebarIndex <= interval[i]) {
                float weight = valueLimit[i] / (interval[i] - interval[i - 1]);
                float previousValue = 0;
                // Sums valueLimit[0] through valueLimit[i-1], which is the value reached at the
                // start of section i.
                for (int a = 0; a < valueLimit.length; a++) {
                    previousValue += valueLimit[a];
                    if (a == (i - 1)) break;
                }

                float scaledValue = previousValue + weight * (rangebarIndex - interval[i - 1]);
                multValue = (int) mult[i];
                // The int cast truncates toward zero, so non-negative values are floored to the
                // section's multiple.
                value = ((int) (scaledValue / mult[i])) * multValue;
                break;
            }
        }

        // An index past 100 matches no section and leaves value at 0, so this branch returns the
        // full total instead.
        if (rangebarIndex < 100) {
            return value;
        } else {
            int maxValue = 0;
            for (int i = 0; i < valueLimit.length; i++) {
                maxValue += (int) valueLimit[i];
            }
            return maxValue;
        }
    }


    /**
     * Maps a value back to a bar position with the array roles shifted: interval holds the
     * per-section value spans and mult holds the bar position at each section boundary. Take mult
     * = salesPriceInterval and interval = salesPriceValueLimit. Value 620 passes total 350, stops
     * at 800 in section 2, and gives 20 + 270/450·50 = 50. A value beyond the summed spans returns
     * 0, as does any value of 0 or less.
     */
    public static float convertScaledValueToRangeBarIndex(Boolean needConvert, int value, float[] mult, float[] interval) {
        if (value > 0) {
            float rgbarIndex = 0;
            // This is integer division, so any remainder below one multiple is dropped before
            // mapping.
            if (needConvert) value = value / NumberMultipleEnum.TEN_THOUSAND.getMultiple();

            int total = 0;
            for (int i = 1; i < interval.length; i++) {
                int sectionValue = (int) interval[i];
                total += sectionValue;
                if (value <= total) {
                    int extraValue = 0;
                    for (int a = 0; a < interval.length; a++) {
                        extraValue += (int) interval[a];
                        if (a == (i - 1)) break;
                    }
                    int value_diff = value - extraValue;
                    float index_diff = mult[i] - mult[i - 1];
                    // value_diff is an int divided by a float, so the fraction is kept.
                    rgbarIndex = ((int) mult[i - 1]) + value_diff / interval[i] * index_diff;
                    break;
                }
            }

            return rgbarIndex;

        } else {
            return 0;
        }
    }


}
