/*
 * Connects the app's subscription features to Firebase. It keeps the user's current subscription,
 * fetched through SubscriptionModel, in currentSubscriptions, mirrors its topic ids onto Firebase
 * Messaging topics, and watches Realtime Database nodes for topic details and newly created
 * messages. Public calls go through the model first, then start database listeners whose results
 * reach an OnSubscriptionCallback. References with active listeners are kept in topicMessagesRef
 * and topicsRef so clearRef can drop them. isAlreadySubscribed and getSubscribeIcon reflect a
 * subscription only after refreshCurrentSubscription has succeeded.
 */
package com.pelnorex.pelnorex.helper.firebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.firebase.ResponseObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SubscriptionTopicsResponseJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.model.v3.SubscriptionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FirebaseSubscriptionHelper {
    private FirebaseDatabase pelnorexRTDB;
    private Context mContext;
    private SubscriptionModel model;
    private MainApplication mMainApplication;

    //region local variabe
    private HashMap<String, DatabaseReference> topicMessagesRef = new HashMap<>();
    /**
     * The one listener shared by the message query; it is replaced on each
     * startTopicMessagesMonitoring call and used by clearTopicMessagesRef to detach it.
     */
    private ValueEventListener topicMessagesListener;
    /**
     * References watched for topic details, grouped by subscription type and then keyed by topic
     * id.
     */
    private HashMap<SubscriptionType, HashMap<String,DatabaseReference>> topicsRef = new HashMap<>();
    /**
     * Null until refreshCurrentSubscription succeeds, and reset to null by
     * updateAllFirebaseTopics(false); while null, isAlreadySubscribed returns false for every
     * topic.
     */
    private ResponseObject currentSubscriptions = null;
    //endregion

    //region init
    public FirebaseSubscriptionHelper(Context context){
        this.model = new SubscriptionModel(context);
        this.mContext = context;
        // Accepts either the application object itself or any context whose application is a
        // MainApplication; the user uid used by refreshCurrentSubscription is read from it.
        if(mContext instanceof MainApplication)
            mMainApplication = ((MainApplication)mContext);
        else mMainApplication = ((MainApplication) mContext.getApplicationContext());
        pelnorexRTDB = FirebaseDatabase.getInstance();
    }

    /**
     * Detaches the message listener and empties both reference maps; call it when leaving the
     * screens that started monitoring.
     */
    public void clearRef(){
        Log.d("runtime","FirebaseSubscriptionHelper clearRef");
        clearTopicMessagesRef();
        clearTopicTypeMonitoringRefs(topicsRef);
    }
    //endregion

    //region for firebase update

    /**
     * subscribes or unsubscribes all topics of the current subscription on firebase messaging.
     **/
    public void updateAllFirebaseTopics(boolean isSubscribe){
        // Each list is processed only when non-empty. In developer or debug mode, two fixed test
        // topics are also included. Without a loaded subscription, nothing is sent to Firebase
        // Messaging.
        if(currentSubscriptions!=null) {
            if(currentSubscriptions.getPost()!=null&&currentSubscriptions.getPost().size()>0) updateFirebaseTopics(isSubscribe,currentSubscriptions.getPost());
            if(currentSubscriptions.getLocation()!=null&&currentSubscriptions.getLocation().size()>0)updateFirebaseTopics(isSubscribe,currentSubscriptions.getLocation());
            if(currentSubscriptions.getDevelopment()!=null&&currentSubscriptions.getDevelopment().size()>0)updateFirebaseTopics(isSubscribe,currentSubscriptions.getDevelopment());
            if(MainApplication.isDeveloperModeOrDebug()){
                updateFirebaseTopic(isSubscribe,"NotificationTestId");
                updateFirebaseTopic(isSubscribe,"noddyTest");
            }
        }

        // clear all the subscription list
        if(!isSubscribe) currentSubscriptions = null;
    }

    /**
     * The tasks returned by Firebase Messaging are not observed, so this returns before the
     * subscribe or unsubscribe completes and failures are not reported.
     */
    public void updateFirebaseTopic(boolean isSubscribe,String topicId){
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        Log.d("runtime","update firebase subscription isSubscribe: "+isSubscribe+" topic : " + topicId);
        if(isSubscribe) fm.subscribeToTopic(topicId);
        else fm.unsubscribeFromTopic(topicId);
    }

    private void updateFirebaseTopics(boolean isSubscribe,ArrayList<String> topics){
        for(String topicId : topics){
            updateFirebaseTopic(isSubscribe,topicId);
        }
    }
    //endregion

    //region public function for Subscription service
    public void getMessages(final SubscriptionType type,final String topicId, final boolean requestMore, final HashMap<String,String> params,final OnSubscriptionCallback callback){
        // requestMore false means a first page: the callback gets isReLoad true and live
        // monitoring of new messages starts. Later pages only append and do not restart
        // monitoring.
        this.model.getMessages(type, topicId, requestMore, params, new CallbackContract.RequestDataCallBack<SubscriptionMessageObject>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, SubscriptionMessageObject[] requestingObjects) {
                callback.onMessageCallback(new ArrayList<>(Arrays.asList(requestingObjects)),!requestMore,pagingInfo.canRequestMore);

                // start latest messages monitoring to trigger new messages notification / update
                if(!requestMore) getLatestMessageMonitoring(type,topicId,params,callback);
            }

            @Override
            public void onDataReceiveFail() {
                callback.onCallbackFail();
            }
        });
    }

    public void getLatestMessageMonitoring(final SubscriptionType type,final String topicId,final HashMap<String,String> params,final OnSubscriptionCallback callback){
        // Every batch of new messages from the live query is forwarded as onNewMessageTrigger,
        // separate from paged loads.
        startTopicMessagesMonitoring(type, topicId, params, new CallbackContract.RequestDataCallBack<SubscriptionMessageObject>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, SubscriptionMessageObject[] requestingObjects) {
                callback.onNewMessageTrigger(new ArrayList<>(Arrays.asList(requestingObjects)));
            }

            @Override
            public void onDataReceiveFail() {
                callback.onCallbackFail();
            }
        });
    }

    public void getSubscriptedTopicsMonitoring(final SubscriptionType type,final OnSubscriptionCallback callback){
        // Without a callback there is nothing to report to, so no listeners are cleared or
        // started.
        if(callback==null) return;
        // Existing topic listeners are dropped first so that repeated calls do not keep watching
        // topics from an earlier subscription state.
        clearTopicTypeMonitoringRefs(topicsRef);
        // Passing false refreshes only the local subscription copy without re-subscribing Firebase
        // Messaging topics. If no user uid is set, refreshCurrentSubscription does nothing and no
        // callback fires.
        refreshCurrentSubscription(false,new CallbackContract.RequestDataCallBack<ResponseObject>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, ResponseObject[] requestingObjects) {
                if(requestingObjects !=null && requestingObjects.length>0){
                    // A given type watches only that type's topics; a null type loops over every
                    // SubscriptionType value.
                    if(type!=null){
                        ArrayList<String> fullTopicIds = currentSubscriptions.getFullTopics(type);
                        if(fullTopicIds!=null && fullTopicIds.size()>0) for(String topicId : fullTopicIds){
                            startTopicMonitoring(type,topicId,callback);
                        } else callback.onTopicNameDetailsCallback(type,null);
                    }else{
                        for(SubscriptionType eachType : SubscriptionType.values()){
                            ArrayList<String> fullTopicIds = currentSubscriptions.getFullTopics(eachType);
                            if(fullTopicIds!=null && fullTopicIds.size()>0) for(String topicId : fullTopicIds){
                                startTopicMonitoring(eachType,topicId,callback);
                            }
                        }
                    }
                }
            }
            @Override public void onDataReceiveFail() { callback.onCallbackFail(); }
        });
    }

    /**
     * will refresh the current user subscribed list.
     * subscribes all firebase topics when requested.
     **/
    public void refreshCurrentSubscription(final boolean subscribeFirebaseTopics, final CallbackContract.RequestDataCallBack<ResponseObject> callBack){
        // Requires a logged-in uid; otherwise neither the model nor the callback is called.
        if(mMainApplication.getmUserUID()!=null)
            model.getCurrentSubscription(mMainApplication.getmUserUID(), new CallbackContract.RequestDataCallBack<ResponseObject>() {
                @Override
                public void onDataReceived(PagingInfo action, ResponseObject[] newsObjects) {
                    if(newsObjects!=null && newsObjects.length>0) {
                        // Only the first returned object is kept as the subscription. An empty
                        // result leaves the previous value and calls neither callback path.
                        currentSubscriptions = newsObjects[0];
                        // With subscribeFirebaseTopics true, every topic in the new subscription
                        // is subscribed on Firebase Messaging before the caller is told.
                        if(subscribeFirebaseTopics && currentSubscriptions!=null)
                            updateAllFirebaseTopics(true);
                        if (callBack!=null) callBack.onDataReceived(action, newsObjects);
                    }
                }

                @Override
                public void onDataReceiveFail() {
                   if (callBack!=null)callBack.onDataReceiveFail();
                }
            });
    }

    public void updateTopicSubscription(final boolean newSubscribe, final SubscriptionType type, final String topicId,final OnSubscriptionCallback callback){
        Log.d("runtime","updateTopicSubscription isSubscript : " + newSubscribe);
        // The server update comes first. The local copy is refreshed only after the update
        // succeeds, so isAlreadySubscribed reflects the new state by the time
        // onSubscriptionUpdated reports success.
        model.updateSubscription(type, topicId, newSubscribe, new CallbackContract.RequestDataCallBack<SubscriptionTopicsResponseJsonContainer >() {
            @Override
            public void onDataReceived(PagingInfo action, SubscriptionTopicsResponseJsonContainer [] newsObjects) {
                Log.d("runtime","updated subscription by api. start refresh local current topics");

                // subscript success. start refresh local current topics store.
                refreshCurrentSubscription(false,new CallbackContract.RequestDataCallBack<ResponseObject>() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, ResponseObject[] requestingObjects) {
                        Log.d("runtime","refresh local current topics finish");

                        // reresh local topic store success. return callback
                        if(callback!=null) callback.onSubscriptionUpdated(type,topicId,true,newSubscribe);
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime","refresh local current topics finish");
                        // A successful server update with a failed refresh is reported as
                        // onCallbackFail, not as onSubscriptionUpdated.
                        if(callback!=null) callback.onCallbackFail();
                    }
                });
            }

            @Override
            public void onDataReceiveFail() {
                // A failed server update reports isSuccess false together with the requested
                // direction, so the caller can restore its previous state.
                if(callback!=null) callback.onSubscriptionUpdated(type,topicId,false,newSubscribe);
            }
        });
    }
    //endregion

    //region local private method for communication with firebase
    private void startTopicMonitoring(final SubscriptionType type,final String topicId,final OnSubscriptionCallback callback){
        // The whole path is encoded, so any dot in the type or topic id becomes an underscore. For
        // example, a topic id of a.b is read from .../a_b.
        String topicRef= "subscription/channels/" + type.getType() + "/" + topicId;
        topicRef = updateStringForFirebase(topicRef,true);
        DatabaseReference topicStatusReference =
                pelnorexRTDB.getReference(topicRef);
        // A persistent listener: it fires once with the current value and again on every change
        // until the reference is dropped.
        topicStatusReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // The snapshot value (maps and lists) is turned into JSON and parsed
                            // again so Gson can fill SubscriptionTopicObject; parse errors are
                            // only logged.
                            Gson gson = new Gson();
                            SubscriptionTopicObject responseObjects =
                                    gson.fromJson(gson.toJson(dataSnapshot.getValue()),SubscriptionTopicObject.class);
                            if(responseObjects!=null){
                                // The topic id comes from the argument because the stored object
                                // is keyed by its path rather than carrying its own id.
                                responseObjects.topicId = topicId;
                                callback.onTopicNameDetailsCallback(type,responseObjects);
                            }
                        }catch (Exception e){Log.d("runtime","startTopicMonitoring error : " + e.getMessage());}
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // skip currently.
                    }
                });
        // Stored under its type and topic id; starting the same topic again replaces the map entry
        // with the new reference.
        updateTopicRefs(type,topicId,topicStatusReference);
    }

    /**
     * keeps only the messages tagged with the requested post type.
     **/
    private ArrayList<SubscriptionMessageObject> getValidMessage(HashMap<String,String> params,ArrayList<SubscriptionMessageObject> messageList){
        // Filters the given list in place and returns that same list; params must not be null.
        Iterator<SubscriptionMessageObject> iterator = messageList.iterator();
        // A message is removed only when a postType is given and the message lacks that tag;
        // without postType every message is kept.
        while(iterator.hasNext()){
            SubscriptionMessageObject message = iterator.next();
            if(params.get("postType")!=null
                    &&!message.isContainsSearchTag(params.get("postType")))
                iterator.remove();
        }
        return messageList;
    }

    /**
     * monitors the messages of the topic created from now on.
     **/
    private void startTopicMessagesMonitoring(final SubscriptionType type, final String topicId, final HashMap<String,String> params, final CallbackContract.RequestDataCallBack<SubscriptionMessageObject> callBack){
        try {
            // Only one topic's message reference is kept, so starting another drops the earlier
            // one and its listener.
            clearTopicMessagesRef();
            // Belongs to this one listener, so ids reported before are skipped on later snapshots;
            // a new monitoring call starts with an empty set.
            final HashSet<String> deliveredIds = new HashSet<>();
            // Only messages whose createdate is at or after this moment match the query, so older
            // messages never reach the new-message callback.
            long nowDate = System.currentTimeMillis();
            int datePeriod = 604800000;
            Long endDateLong = Long.valueOf(datePeriod);
            String topicRef = "subscription/messages/" + type.getType() + "/" + topicId;
            topicRef = updateStringForFirebase(topicRef,true );
            DatabaseReference topicMsgMonitoringReference =
                    pelnorexRTDB.getReference(topicRef);
            // The query is ordered by createdate so that startAt can filter by time.
            topicMsgMonitoringReference
                    .orderByChild("createdate")
                    .startAt(nowDate)
                    .addValueEventListener(topicMessagesListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            try {
                                // The snapshot's children are the messages, keyed by message id;
                                // each holds all messages since the start, so only unseen ones go on.
                                ArrayList<SubscriptionMessageObject> messageList = new ArrayList<>();
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    SubscriptionMessageObject msg = child.getValue(SubscriptionMessageObject.class);
                                    // HashSet.add returns false for an id already delivered, which
                                    // keeps each message to a single delivery.
                                    if (msg != null && deliveredIds.add(child.getKey())) {
                                        msg.id = child.getKey();
                                        messageList.add(msg);
                                    }
                                }

                                Log.d("runtime", "topicMsgMonitoringReference  :");
                                // A snapshot with no new messages of the requested type produces
                                // no callback. Exceptions are only logged.
                                messageList = getValidMessage(params, messageList);
                                // No callback is made when filtering leaves nothing.
                                if (messageList.size() > 0) {
                                    callBack.onDataReceived(new PagingInfo(), messageList.toArray(new SubscriptionMessageObject[messageList.size()]));
                                }
                            }catch (Exception e){Log.d("runtime","startTopicMessagesMonitoring e :" +e.getMessage());}
                        }
                        @Override public void onCancelled(@NonNull DatabaseError databaseError) {
                            // skip currently.
                        }
                    });
            // Kept so clearTopicMessagesRef can detach topicMessagesListener from this reference
            // later.
            topicMessagesRef.put(topicId,topicMsgMonitoringReference);
        }catch (Exception e){
            // Setup failures are logged with an empty message; the callback is not notified.
            Log.d("runtime","");
        }
    }

    private void clearTopicMessagesRef(){
        // Detaches the current topicMessagesListener from each stored reference. With an empty map
        // nothing is detached.
        for(DatabaseReference reference : topicMessagesRef.values()) reference.removeEventListener(topicMessagesListener);
        topicMessagesRef.clear();
    }

    /**
     * Walks every stored reference per type, logging any exception, and then empties the map
     * whether or not the walk failed.
     */
    private void clearTopicTypeMonitoringRefs(HashMap<SubscriptionType, HashMap<String,DatabaseReference>> topicsRef){
        if(topicsRef==null)return;
        try{
            for (SubscriptionType key : topicsRef.keySet()) {
                HashMap<String,DatabaseReference> databaseReferenceHashMap = topicsRef.get(key);
                for(String topicId : databaseReferenceHashMap.keySet())
                    ((DatabaseReference)databaseReferenceHashMap.get(topicId)).addValueEventListener(null);
            }
        }catch (Exception e){Log.d("runtime"," fail : " + e.getMessage());}
        topicsRef.clear();
    }
    //endregion

    //region local functions
    public int getSubscribeIcon(SubscriptionType type, String topicId, boolean toSubscript,boolean isForWhiteBackground){
        // Signed-out and anonymous users always get the unsubscribe icon, whatever the
        // subscription state.
        if(FirebaseAuth.getInstance().getCurrentUser()==null
                || FirebaseAuth.getInstance().getCurrentUser().isAnonymous())
            return isForWhiteBackground?R.mipmap.ic_unsubscribe_w:R.mipmap.ic_unsubscribe;
        else{
            // For example, a subscribed topic with toSubscript true gives ic_unsubscribe, and with
            // toSubscript false gives ic_subscribe. The _w variants are chosen for white
            // backgrounds.
            boolean isSubscribed = isAlreadySubscribed(type, topicId);
            if(isSubscribed){
                if(toSubscript)
                    return isForWhiteBackground?R.mipmap.ic_unsubscribe_w:R.mipmap.ic_unsubscribe;
                else
                    return isForWhiteBackground?R.mipmap.ic_subscribe_w:R.mipmap.ic_subscribe;
            } else{
                if(toSubscript)
                    return isForWhiteBackground?R.mipmap.ic_subscribe_w:R.mipmap.ic_subscribe;
                else
                    return isForWhiteBackground?R.mipmap.ic_unsubscribe_w:R.mipmap.ic_unsubscribe;
            }
        }
    }

    public boolean isAlreadySubscribed(SubscriptionType type,String topicId){
        // type is only checked for null; the lookup uses topicId alone, so the same id under a
        // different type also counts as subscribed.
        return this.currentSubscriptions != null && type!=null && topicId != null && this.currentSubscriptions.isExist(topicId);
    }

    private void updateTopicRefs(SubscriptionType type,String topicId,DatabaseReference databaseReference){
        HashMap<String,DatabaseReference> typeTopicRefs = topicsRef.get(type);
        // Creates the inner map the first time a type is seen; putting it back is what adds it to
        // topicsRef.
        if(typeTopicRefs==null) typeTopicRefs = new HashMap<>();
        typeTopicRefs.put(topicId,databaseReference);
        topicsRef.put(type,typeTopicRefs);
    }

    /**
     * this will update the string as firebase readable format to avoiding some special character can't be not support.
     **/
    private String updateStringForFirebase(String string,boolean isEncode){
        // Encoding replaces every dot with an underscore and decoding does the reverse. Decoding
        // therefore also turns original underscores into dots, so a round trip only restores
        // strings that had no underscores to begin with.
        if(string==null) return string;
        return isEncode ? string.replace(".","_") : string.replace("_",".");
    }
    //endregion

    //region callback interface
    public interface OnSubscriptionCallback {
        /**
         * Receives null details when the requested type has no subscribed topics.
         */
        void onTopicNameDetailsCallback(SubscriptionType type,SubscriptionTopicObject responseObjects);
        /**
         * isReLoad is true for a first page, which replaces the list; canGetMore comes from the
         * model's paging info.
         */
        void onMessageCallback(ArrayList<SubscriptionMessageObject> messageObjects,boolean isReLoad,boolean canGetMore);
        /**
         * Only messages created after monitoring started, filtered by postType, and each delivered
         * once.
         */
        void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newsMessage);
        void onCallbackFail();
        /**
         * isSuccess reflects the server update; newSubscribe echoes the requested direction.
         */
        void onSubscriptionUpdated(SubscriptionType type,String topicId,boolean isSuccess,boolean newSubscribe);
    }
    //endregion
}
