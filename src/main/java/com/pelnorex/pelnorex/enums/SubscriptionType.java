/*
 * Subscription topics, each pairing a lowercase type key with a label string resource;
 * getTypeByName does the reverse lookup from key to constant.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.io.Serializable;

public enum SubscriptionType implements Serializable{

    LOCATION("location",R.string.subscription_topics_location),
    POST("post",R.string.subscription_topics_post),
    DEVELOPMENT("development",R.string.subscription_topics_development),
    AGREEMENT("agreement",R.string.my_agreements);

    String type;
    int textId;

    /**
     * Matches the key exactly and case-sensitively; an unknown name, or null, returns null, so
     * callers must check the result.
     */
    public static SubscriptionType getTypeByName(String name){
        for(SubscriptionType subscriptionType : SubscriptionType.values()){
            if(subscriptionType.type.equals(name)){
                return subscriptionType;
            }
        }
        return null;
    }


    SubscriptionType(String type, int textId) {
        this.type = type;
        this.textId = textId;
    }

    public String getType() {
        return type;
    }

    /**
     * Despite its name, returns the resolved label text, or null when no Context is given.
     */
    public String getTextId(Context context) {
        if(context != null) {
            return context.getResources().getString(textId);
        }else{
            return null;
        }
    }
}
