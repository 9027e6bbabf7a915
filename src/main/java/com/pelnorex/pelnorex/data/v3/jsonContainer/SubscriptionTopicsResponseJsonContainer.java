/*
 * Adds a response message string and a topic string to an RcJsonContainer of ResponseObject
 * elements.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.firebase.ResponseObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

public class SubscriptionTopicsResponseJsonContainer extends RcJsonContainer<ResponseObject>{
    public String responseMsg;
    public String topic;
}
