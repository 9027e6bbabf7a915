/*
 * A subscription topic with a default display name, per-language names keyed "hk" and "en", and
 * its latest messages. Names are backslash-separated paths. getDisplayName picks the language
 * variant, getFullPathName drops the last segment, and getEstateName keeps only that segment.
 */
package com.pelnorex.pelnorex.data.v3.firebase;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;
import com.pelnorex.pelnorex.enums.SubscriptionType;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionTopicObject extends RcEntity {

    public SubscriptionType type;
    public String displayName;
    public String topicId;

    public HashMap<String, Object> displayNames;
    public HashMap<String, SubscriptionMessageObject> latestMessage;


    public SubscriptionTopicObject() {
    }

    public boolean isValidTopic() {
        // A null name, or one still containing "topicDescription", marks the topic as invalid.
        if (displayName != null && !displayName.contains("topicDescription")) {
            return true;
        } else {
            return false;
        }
    }

    public String getFullPathName(boolean isHK) {
        String fullPath = getDisplayName(isHK);
        int index = fullPath.lastIndexOf("\\");
        // For "A\B\C" this yields "A\B"; with no backslash, or one only at the start, it yields
        // "".
        if (index > 0) {
            fullPath = fullPath.substring(0, index);
            return fullPath;
        } else {
            return "";
        }
    }

    private String getLocalizeDisplayName(String langCode) {
        if ((displayNames != null) && (displayNames.size() > 0) &&
                (displayNames.get(langCode) != null) &&
                (displayNames.get(langCode) instanceof String) &&
                !((String) displayNames.get(langCode)).isEmpty()) {
            return (String) displayNames.get(langCode);
        }
        return "";
    }

    public String getDisplayName(Boolean isHK) {
        String result;

        // A null flag always uses displayName. A false flag skips the "hk" check and tries "en"
        // first, then displayName.
        if (isHK == null) {
            result = displayName;
        } else if (isHK && !getLocalizeDisplayName("hk").isEmpty()) {
            // for hk language
            result = (String) displayNames.get("hk");
        } else if (!getLocalizeDisplayName("en").isEmpty()) {
            // for eng language
            result = (String) displayNames.get("en");
        } else {
            result = displayName;
        }
        return result;
    }

    public String getEstateName(boolean isHK) {
        String displayNameStr = getDisplayName(isHK);
        String result;
        int index = displayNameStr.lastIndexOf("\\");
        // With a backslash, the start is one past it, so "A\B\C" gives "C". With none, the index
        // is -1 and the whole name is returned.
        int startIndex = (index < displayNameStr.length()) ? (index + 1) : index;

        result = displayNameStr.substring(startIndex, (displayNameStr.length()));
        return result;
    }

    public SubscriptionMessageObject getMessage() {

        if (latestMessage != null && latestMessage.size() > 0) {
            // Takes whichever entry the HashMap iterates first. HashMap order is undefined, so the
            // choice is fixed only when there is a single entry.
            Map.Entry<String, SubscriptionMessageObject> entry = latestMessage.entrySet().iterator().next();
            return entry.getValue();
        } else {
            return null;
        }
    }


}
