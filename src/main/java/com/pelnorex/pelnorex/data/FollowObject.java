package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.sql.Date;

public class FollowObject implements Serializable {
    public String targetId;
    public String deviceId;
    public String token;
    public String appId;
    public int subscriptionId;
    public String targetDescription;
    public Date createDate;
    public boolean isActive;
    public boolean isDelete = false;
    /**
     * Writes only four fields. Values are inserted verbatim, and a null field appears as the text
     * "null" inside quotes.
     */
    public String toJSON() {
        return "{\"deviceId\":\"" + deviceId + "\" , \"appId\":\"" + appId + "\" , \"targetId\":\"" + targetId + "\" , \"targetDescription\":\"" + targetDescription + "\"}";
    }
}
