/*
 * Holds the subscribed topics as a map keyed by string, with untyped values.
 */
package com.pelnorex.pelnorex.data.fcmResponse;

import java.util.HashMap;

public class GCMSubscriptedTopics {
    public HashMap<String,Object> topics;
}
