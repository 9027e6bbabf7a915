/*
 * Response container that adds FollowObject results to the shared status fields.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class FollowJsonContainer extends JsonContainer implements Serializable{
    public FollowObject[] results;
}
