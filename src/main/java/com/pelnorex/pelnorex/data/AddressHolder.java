/*
 * Serializable address-menu row, made either directly, through getDefaultHolder for the root, or
 * by copying. replaceHolder overwrites an existing instance in place, so every holder reference
 * sees the new row.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.enums.AddressLayerEnum;
import com.pelnorex.pelnorex.enums.RegionAddressIdEnum;

import java.io.Serializable;

/**
 * One row of the address menu: id, name, description and its AddressLayerEnum layer.
 */
public class AddressHolder implements Serializable {
    public String addressId;
    public String addressName;
    public String description;
    /**
     * Stores the int layer from AddressLayerEnum.
     */
    public int level;

    public AddressHolder() {
    }

    public AddressHolder(String addressId, String addressName, String description, int level) {
        this.addressId = addressId;
        this.addressName = addressName;
        this.description = description;
        this.level = level;
    }

    /** The Hong Kong root of the address menu. */
    public static AddressHolder getDefaultHolder(Context context) {
        // The same localized root text fills both the name and the description.
        String text = RegionAddressIdEnum.ROOT.getDescription(context);
        return new AddressHolder(RegionAddressIdEnum.ROOT.getAddressId(), text, text, AddressLayerEnum.ADDRESS_ROOT.getLayer());
    }

    /**
     * Copies all four fields; src must not be null.
     */
    public void replaceHolder(AddressHolder src) {
        this.addressId = src.addressId;
        this.addressName = src.addressName;
        this.description = src.description;
        this.level = src.level;
    }
}
