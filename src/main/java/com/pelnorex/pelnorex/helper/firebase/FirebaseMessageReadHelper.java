/*
 * Tracks which messages and topics the user has read, storing both maps through
 * SharedPreferencesHelper under FIREBASE_READED_MESSAGES and FIREBASE_READED_TOPICS. The
 * constructor loads the stored maps. Each update changes one in-memory map, saves it, and reloads
 * both maps from storage through updateInstanceList. Message entries hold the time they were
 * marked read. Topic entries hold a timestamp given by the caller, which isTopicReaded compares
 * exactly.
 */
package com.pelnorex.pelnorex.helper.firebase;

import static com.pelnorex.pelnorex.helper.SharedPreferencesHelper.PreferencesKey.FIREBASE_READED_MESSAGES;
import static com.pelnorex.pelnorex.helper.SharedPreferencesHelper.PreferencesKey.FIREBASE_READED_TOPICS;

import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;

import java.util.HashMap;

public class FirebaseMessageReadHelper {
    private MainApplication application;
    private HashMap<String, Long> currentReadedMesages;
    private HashMap<String, Long> currentReadedTopics;

    public FirebaseMessageReadHelper(MainApplication context){
        this.application = context;
        currentReadedMesages = new HashMap<>();
        currentReadedTopics = new HashMap<>();
        // Empty maps are created first so that, when nothing is stored yet, the helper still works
        // with no read entries.
        updateInstanceList();
    }

    /**
     * A stored value that is missing or is not a HashMap leaves the current in-memory map
     * unchanged rather than clearing it.
     */
    public void updateInstanceList(){
        Object objectData = SharedPreferencesHelper.getInstances().getRecord(application,FIREBASE_READED_MESSAGES);
        if(objectData!=null&&objectData instanceof HashMap){
            currentReadedMesages = (HashMap<String, Long>)objectData;
        }
        Object objectData2 = SharedPreferencesHelper.getInstances().getRecord(application,FIREBASE_READED_TOPICS);
        if(objectData2!=null&&objectData2 instanceof HashMap){
            currentReadedTopics = (HashMap<String, Long>)objectData2;
        }
    }

    /**
     * Saves the emptied maps, so the stored records are replaced by empty ones rather than
     * removed.
     */
    public void clearCache(){
        Log.d("runtime","FirebaseMessageReadHelper clearCache");
        currentReadedMesages.clear();
        currentReadedTopics.clear();
        SharedPreferencesHelper.getInstances().saveRecord(application,FIREBASE_READED_MESSAGES,currentReadedMesages);
        SharedPreferencesHelper.getInstances().saveRecord(application,FIREBASE_READED_TOPICS,currentReadedTopics);
    }

    /**
     * A null or empty id is ignored. Marking read stores the current time; marking unread removes
     * the entry, and removing an absent id is harmless.
     */
    public void updateMessageReaded(boolean isReaded,String msgId){
        if(msgId == null || msgId.isEmpty())
            return;
        if(isReaded) currentReadedMesages.put(msgId,System.currentTimeMillis());
        else currentReadedMesages.remove(msgId);
        SharedPreferencesHelper.getInstances().saveRecord(application,FIREBASE_READED_MESSAGES,currentReadedMesages);
        updateInstanceList();
    }

    /**
     * The caller supplies the timestamp, typically the topic's latest update time, so that a newer
     * value later makes isTopicReaded false again.
     */
    public void updateTopicsReaded(boolean isReaded,String topicId,Long timeStamp){
        if(topicId == null || topicId.isEmpty())
            return;
        if(isReaded) currentReadedTopics.put(topicId,timeStamp);
        else currentReadedTopics.remove(topicId);
        SharedPreferencesHelper.getInstances().saveRecord(application,FIREBASE_READED_TOPICS,currentReadedTopics);
        updateInstanceList();
    }

    /**
     * Compares the stored and given timestamps exactly. Example: stored 1000 and asked with 2000
     * gives false, so the topic shows as unread. A null timeStamp or an unknown topicId also gives
     * false.
     */
    public boolean isTopicReaded(String topicId,Long timeStamp){
        return currentReadedTopics.get(topicId)!=null&&currentReadedTopics.get(topicId).equals(timeStamp);
    }

    public boolean isMessageReaded(String messageId){
        // Only the presence of the id matters; the stored read time is not checked.
        return (currentReadedMesages.get(messageId)!=null);
    }
}
