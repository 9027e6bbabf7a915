/*
 * Serializable base with a description, an id and three dates, plus a lookup from the id to an
 * address type.
 */
package com.pelnorex.pelnorex.data.cci;

import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;

import java.io.Serializable;
import java.sql.Date;

public class CCIBaseObject implements Serializable {
    public String Description;
    public String Id;

    public Date PublishDate;
    public Date TransactionDateFrom;
    public Date TransactionDateTo;

    /**
     * Returns the first constant, in declaration order, whose address id appears in the trimmed
     * Id. Returns null for a null, empty or unmatched Id.
     */
    public CCI_RegionAddressTypeEnum getTypeById() {
        if (Id != null && Id.length() > 0) {
            for (CCI_RegionAddressTypeEnum addressTypeEnum : CCI_RegionAddressTypeEnum.values()) {
                if (Id.trim().contains(addressTypeEnum.getAddressId())) {
                    return addressTypeEnum;
                }
            }
        }
        return null;
    }
}
