/*
 * Lists location kinds, each carrying a text label in the public, non-final typeName field, for
 * example "Big_Estate" for BIG_ESTATE.
 */
package com.pelnorex.pelnorex.enums;

public enum LocationTypeEnum {
    ROOT("Root"),
    AREA("Area"),
    DISTRICT("District"),
    BIG_ESTATE("Big_Estate"),
    PHASE("Phase"),
    ESTATE("Estate"),
    BUILDING("Building"),
    SINGLE_BUILDING("Single_Building"),
    ALL_ESTATE("All_Estate"),
    ALL_BUILDING("All_Building");

    public String typeName;

    LocationTypeEnum(String typeName) {
        this.typeName = typeName;
    }
}
