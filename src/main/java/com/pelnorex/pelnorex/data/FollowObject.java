package com.pelnorex.pelnorex.data;

import org.json.JSONObject;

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
     * Writes only four fields, each quoted and escaped as a JSON string; a null field is written
     * as an empty string.
     */
    public String toJSON() {
        return "{\"deviceId\":" + JSONObject.quote(deviceId) + " , \"appId\":" + JSONObject.quote(appId) + " , \"targetId\":" + JSONObject.quote(targetId) + " , \"targetDescription\":" + JSONObject.quote(targetDescription) + "}";
    }
}
