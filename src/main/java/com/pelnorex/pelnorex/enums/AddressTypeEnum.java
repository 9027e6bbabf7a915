/*
 * Holds an int per address type. The values rise from 1 for REGION to 16 for BIGEST in declaration
 * order.
 */
package com.pelnorex.pelnorex.enums;

public enum AddressTypeEnum {
    REGION(1),
    SCOPE(3),
    DISTRICT(5),
    SMALL_DISTRICT(7),
    STREET(8),
    BUILDING(10),
    PHASE(12),
    ESTATE(14),
    BIGEST(16);

    int len;
    AddressTypeEnum(int len){
        this.len = len;
    }

    public int getLen(){
        return this.len;
    }
}
