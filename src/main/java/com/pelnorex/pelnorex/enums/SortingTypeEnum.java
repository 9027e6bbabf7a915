/*
 * Names three sort keys, PRICE, AREA and TIMERAGE, with no attached data.
 */
package com.pelnorex.pelnorex.enums;

public enum SortingTypeEnum {
    PRICE,
    AREA,
    TIMERAGE
}
