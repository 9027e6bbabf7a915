/*
 * Plain holder for an instance-info response, with the subscribed topics nested under rel as a
 * GCMSubscriptedTopics.
 */
package com.pelnorex.pelnorex.data.fcmResponse;

public class GCMInstanceInfoResponse {
    public String connectDate;
    public String attestStatus;
    public String application;
    public String authorizedEntity;
    public String platform;
    public String connectionType;
    public String appSigner;
    public GCMSubscriptedTopics rel;
}
