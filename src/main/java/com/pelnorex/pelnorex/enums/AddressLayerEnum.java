/*
 * Assigns each address layer an int. FUNCTIONAL and ADDRESS_CHILD both hold 3, so getLayer cannot
 * tell them apart.
 */
package com.pelnorex.pelnorex.enums;

public enum AddressLayerEnum {

    TYPE(0),
    FUNCTIONAL(3),
    ADDRESS_CHILD(3),
    ADDRESS_ROOT(1);

    int layer;

    AddressLayerEnum(int layer){
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }
}
