/*
 * Flattens a response whose results are a list of keyed message maps into one message list,
 * copying each map key into the matching message's id.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubscriptionTopicMessagesResponseJsonContainer{
    public ArrayList<LinkedHashMap<String, SubscriptionMessageObject>> results;

    public ArrayList<SubscriptionMessageObject> getSetupMessages(){
        // A null or empty results list gives null rather than an empty list. Null map values are
        // skipped: for maps {a: m1} and {b: null, c: m2}, the result is [m1, m2], with ids a and
        // c, in insertion order.
        if(this.results == null || this.results.size() <= 0) return null;

        ArrayList<SubscriptionMessageObject> messages = new ArrayList<>();
        for(LinkedHashMap<String, SubscriptionMessageObject> msgRevresult : this.results){
            for(String key : msgRevresult.keySet()){
                SubscriptionMessageObject msg = msgRevresult.get(key);
                if(msg != null){
                    msg.id = key;
                    messages.add(msg);
                }
            }
        }
        return messages;
    }
}
