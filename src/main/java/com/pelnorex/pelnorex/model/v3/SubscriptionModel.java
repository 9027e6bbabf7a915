/*
 * Wraps the subscription cloud functions: reading a user's topics, turning a topic subscription on
 * or off, and paging through a topic's messages. Each request fills the %s of the base URL format
 * with a path and/or query and goes through send, which calls RcModel.connect with cloud-function
 * headers. The parsed container reaches the caller's callback through a Receiver. getMessages
 * keeps its paging position in mMessageOffset between calls, so a get-more call depends on the
 * call before it.
 */
package com.pelnorex.pelnorex.model.v3;

import android.content.Context;
import android.net.Uri;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.data.v3.firebase.ResponseObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SubscriptionTopicMessagesResponseJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SubscriptionTopicsResponseJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.helper.ParameterConverter;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * REST side of the subscriptions (cloud functions): the user's topics, (un)subscribing a topic and
 * a topic's messages, paged by offset.
 */
public class SubscriptionModel extends RcModel<ResponseObject> {
    /**
     * Page size for topic messages; a page shorter than this is taken to be the last one.
     */
    private static final int MESSAGE_LIMIT = 15;
    /**
     * Number of messages received since the last non-get-more call. It is one field for every
     * topic and type, so a get-more continues from whatever getMessages loaded most recently.
     */
    private int mMessageOffset = 0;

    public SubscriptionModel(Context context) {
        super(context, "https://functions.example/subscriptions%s", new SubscriptionTopicsResponseJsonContainer());
    }

    /** The user's subscriptions: results[0] holds the topic ids per type. */
    public void getCurrentSubscription(String uid, CallbackContract.RequestDataCallBack<ResponseObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", uid);
        // requestList puts a "?userId=..." query into the format's %s. A null uid is dropped by
        // withoutNulls, which leaves the bare base URL.
        requestList(getApiUrl(), getResponseStructure(), params, false, callback);
    }

    public void updateSubscription(SubscriptionType type, String topicId, boolean subscribe, final CallbackContract.RequestDataCallBack<SubscriptionTopicsResponseJsonContainer> callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", getMainApplication().getmUserUID());
        body.put("type", type.getType());
        body.put("topicId", topicId);
        body.put("subscribe", subscribe);
        // Formatting with "" gives the bare base URL; the fields go in the POST body.
        send(String.format(getApiUrl(), ""), "POST", body, SubscriptionTopicsResponseJsonContainer.class, new Receiver() {
            @Override
            public void onData(Object data) {
                // A single container is wrapped as a one-element array with a default PagingInfo,
                // since this answer is not paged.
                callback.onDataReceived(new PagingInfo(), new SubscriptionTopicsResponseJsonContainer[]{(SubscriptionTopicsResponseJsonContainer) data});
            }
        }, callback);
    }

    /** Messages of a topic, newest first; requestMore continues after those already received. */
    public void getMessages(SubscriptionType type, String topicId, final boolean requestMore, HashMap<String, String> params, final CallbackContract.RequestDataCallBack<SubscriptionMessageObject> callback) {
        // A filtered copy, so the caller's map is not changed when limit and offset are added.
        HashMap<String, String> query = withoutNulls(params);
        if (!requestMore) mMessageOffset = 0;
        query.put("limit", String.valueOf(MESSAGE_LIMIT));
        query.put("offset", String.valueOf(mMessageOffset));
        // Uri.encode keeps characters such as "/" in the topic id from splitting the path.
        String path = type.getType() + "/" + Uri.encode(topicId) + "/messages";
        String url = String.format(getApiUrl(), "/" + path + "?" + ParameterConverter.convertToUrlString(query));
        send(url, "GET", null, SubscriptionTopicMessagesResponseJsonContainer.class, new Receiver() {
            @Override
            public void onData(Object data) {
                ArrayList<SubscriptionMessageObject> messages = ((SubscriptionTopicMessagesResponseJsonContainer) data).getSetupMessages();
                // A missing list counts as empty, so the offset stays put and canRequestMore is
                // false.
                if (messages == null) messages = new ArrayList<>();
                mMessageOffset += messages.size();
                PagingInfo info = new PagingInfo();
                info.responseByGetMore = requestMore;
                info.currentIndex = mMessageOffset;
                // Example: 15 messages arrive after offset 0, so the offset becomes 15 and more
                // can be requested; 7 arrive instead, so the offset becomes 7 and paging stops.
                info.canRequestMore = messages.size() >= MESSAGE_LIMIT;
                callback.onDataReceived(info, messages.toArray(new SubscriptionMessageObject[0]));
            }
        }, callback);
    }

    private void send(String url, String method, HashMap<String, Object> body, Class castType, Receiver receiver, CallbackContract.RequestDataCallBack callback) {
        // No id token is passed, so these requests carry no Authorization header.
        connect(new HttpRequest_Specification(url, method, generateCloudFunctionAPIHeader(null), body, castType, null), castType, receiver, callback);
    }
}
