/*
 * Holds subscribed topics in three maps, for locations, posts and developments, where only the
 * keys count as topic names. Each getter copies a map's keys into a new list, which is empty when
 * the map is null or empty. getFullTopics picks one map by subscription type, or all three when
 * the type is null. isExist searches that full list.
 */
package com.pelnorex.pelnorex.data.v3.firebase;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;
import com.pelnorex.pelnorex.enums.SubscriptionType;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseObject extends RcEntity {

    public HashMap<String, Object> location;
    public HashMap<String, Object> post;
    public HashMap<String, Object> development;

    public ResponseObject() {
    }

    public ArrayList<String> getLocation() {
        ArrayList<String> list = new ArrayList<String>();
        if (location != null && location.size()>0) {
            list.addAll(location.keySet());
        }
        return list;
    }

    public ArrayList<String> getPost() {
        ArrayList<String> list = new ArrayList<String>();
        if (post != null && post.size()>0) {
            list.addAll(post.keySet());
        }
        return list;
    }

    public ArrayList<String> getDevelopment() {
        ArrayList<String> list = new ArrayList<String>();
        if (development != null && development.size()>0) {
            list.addAll(development.keySet());
        }
        return list;
    }

    public boolean isExist(String topic) {
        for (String item : getFullTopics(null)) {
            // Matches by substring, so "123" is found inside a topic key "post_1234".
            if (item.contains(topic)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getFullTopics(SubscriptionType type) {
        ArrayList<String> list = new ArrayList<String>();

        if (type == SubscriptionType.LOCATION) {
            list.addAll(getLocation());
        }
        if (type == SubscriptionType.POST) {
            list.addAll(getPost());
        }
        if (type == SubscriptionType.DEVELOPMENT) {
            list.addAll(getDevelopment());
        }
        // A null type gathers location, post and development topics, in that order.
        if (type == null) {
            list.addAll(getLocation());
            list.addAll(getPost());
            list.addAll(getDevelopment());
        }
        return list;
    }

}
