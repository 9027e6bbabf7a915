/*
 * Field holder for a land registry order: identifiers, search type, creation time, numeric status
 * with its name, display fields and URLs.
 */
package com.pelnorex.pelnorex.data.v3;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class LandRegistryObject extends RcEntity {
    public String orderId;
    public String cdnUrl;
    public Long searchTypeId;
    public String searchTypeName;
    public Long dateCreated;
    public Long status;
    public String statusName;

    public String displayName;
    public String address;

    public String url;
}
