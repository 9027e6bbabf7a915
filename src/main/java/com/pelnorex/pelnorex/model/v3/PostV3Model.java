/*
 * Runs post searches and facet queries against the post API, logs searches to analytics, and
 * watches one post's subscriber count live in the Realtime Database. Search requests go through
 * RcModel's getList after the analytics step. getFacets builds its own request against the same
 * base URL and turns the response's facets into FacetObject arrays. getSubscribeCount keeps at
 * most one count listener, removing the previous one before attaching a new one, and
 * clearPostSubscribeListener detaches it.
 */
package com.pelnorex.pelnorex.model.v3;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.v3.jsonContainer.PostV3JsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.ParameterConverter;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PostV3Model extends RcModel<PostV3Object> {
    /**
     * Database root, created on the first getSubscribeCount call.
     */
    private DatabaseReference topicMsgMonitoringReference;
    /**
     * Current count listener. It is replaced together with postSubscribeCountReference, the path
     * it is attached on.
     */
    private ValueEventListener postSubscribeCountListener;
    private DatabaseReference postSubscribeCountReference;

    public PostV3Model(Context context) {
        super(context, "https://api.example/rcPost/v3/Posts%s", new PostV3JsonContainer());
    }

    /**
     * Logs a POST_SEARCH analytics event only when coordinates are not converted and the context
     * is an Activity.
     */
    @Override
    public void getList(HashMap<String, String> request_condition, boolean convertCoor, final CallbackContract.RequestDataCallBack<PostV3Object> callback) {

        if (!convertCoor && getContext() instanceof Activity) {
            // for google analytic
            HashMap<String, Object> analyticRequestCondition = new HashMap<>();
            analyticRequestCondition.putAll(request_condition);
            GAUtils.pushByTrigger((Activity) getContext(), GAUtils.GAForFireBaseEventsTriggerEnum.POST_SEARCH, analyticRequestCondition);
        }

        // This changes the caller's map, not a copy. The analytics event above was built before
        // this line, so it keeps the original location text while the request gets null for it.
        request_condition.put("locationText", null);

        super.getList(request_condition, convertCoor, callback);
    }

    /**
     * Overload where the caller decides whether to log the search. Unlike the override, it leaves
     * locationText untouched and goes straight to RcModel.
     */
    public void getList(HashMap<String, String> request_condition, boolean convertCoor, boolean logSearch, final CallbackContract.RequestDataCallBack<PostV3Object> callback) {

        if (logSearch && getContext() instanceof Activity) {
            // for google analytic
            HashMap<String, Object> analyticRequestCondition = new HashMap<>();
            analyticRequestCondition.putAll(request_condition);
            GAUtils.pushByTrigger((Activity) getContext(), GAUtils.GAForFireBaseEventsTriggerEnum.POST_SEARCH, analyticRequestCondition);
        }

        super.getList(request_condition, convertCoor, callback);
    }

    /**
     * Requests facet counts for posts, optionally limited to one location. The caller's map is
     * filled in place, and a null map is replaced by a new one.
     */
    public void getFacets(String locationId, HashMap<String, String> requestCondition, final boolean forMapListUI, final CallbackContract.RequestDataCallBack<FacetObject> callback) {

        if (requestCondition == null) {
            requestCondition = new HashMap<>();
        }

        if (locationId != null && !locationId.isEmpty()) {
            requestCondition.put("locationId", locationId);
        }

        // Fixed facet query: public posts only, facets on level, up to 99 values, and only the
        // facets field returned.
        requestCondition.put("isPublic", "true");
        requestCondition.put("facets", "level");
        requestCondition.put("facetLimit", "99");
        requestCondition.put("fields", "facets");

        String parameters = ParameterConverter.convertToUrlString(requestCondition);
        parameters = String.format(getApiUrl(), "?" + parameters);

        // The limit is appended after formatting, which works because the query already starts
        // with "?", so "...Posts?isPublic=true..." gains "&limit=15". The same flag also selects
        // how the container's getFacets builds the list.
        if (forMapListUI) {
            parameters = parameters + "&limit=15";
        }

        HashMap<String, String> headers = generateAzureHeaders();
        HttpRequest_Specification specification = new HttpRequest_Specification(parameters, headers, null, getResponseStructure());
        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {

                    if (object != null && object instanceof NewConnection.ResponseHolder) {

                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) object;

                        if (responseHolder.data instanceof PostV3JsonContainer) {
                            PostV3JsonContainer pagingHolder = (PostV3JsonContainer) responseHolder.data;
                            // Requires a non-null facets field. An empty list from the container
                            // still counts as success.
                            if (pagingHolder != null && pagingHolder.facets != null) {

                                ArrayList<FacetObject> temp = pagingHolder.getFacets(forMapListUI);
                                if (temp != null) {
                                    PagingInfo pagingInfo = new PagingInfo();
                                    callback.onDataReceived(pagingInfo, temp.toArray(new FacetObject[0]));
                                    return;
                                }
                            }
                        }
                    }
                    callback.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callback.onDataReceiveFail();
                }
            }, specification).execute();
        } catch (Exception e) {
            Log.d("runtime", this.getClass() + "getFacets fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

    /**
     * Removes the count listener if one is attached. The reference is set in the same call as the
     * listener, so it is present whenever the listener is.
     */
    public void clearPostSubscribeListener() {
        if (postSubscribeCountListener != null) {
            postSubscribeCountReference.removeEventListener(postSubscribeCountListener);
            postSubscribeCountListener = null;
        }
    }

    /**
     * Watches the subscriber count of one post, removing any earlier count listener first so that
     * only the latest post is watched. The listener stays attached, so the callback fires on every
     * change until clearPostSubscribeListener is called.
     */
    public void getSubscribeCount(final String postId, final CallbackContract.RequestDataCallBack<Long> callback) {

        if (topicMsgMonitoringReference == null) {
            topicMsgMonitoringReference = FirebaseDatabase.getInstance().getReference();
        }

        clearPostSubscribeListener();

        postSubscribeCountListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    Log.d("runtime", "ValueEventListener listener :" + postId);
                    Object count = dataSnapshot.getValue();

                    // The database returns whole numbers as Long, so any other value, including
                    // null for a missing node, ends in onDataReceiveFail. Success carries no
                    // PagingInfo.
                    if (count instanceof Long) {
                        callback.onDataReceived(null, new Long[]{(Long) count});
                        return;
                    }
                } catch (Exception e) {
                    Log.d("runtime", "getSubscribeCount e :" + e.getMessage());
                }

                callback.onDataReceiveFail();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("runtime", "onCancelled databaseError :" + databaseError.getMessage());

                callback.onDataReceiveFail();
            }
        };

        // Dots become underscores because database keys cannot contain '.'.
        String temp = updateStringForFirebase(postId, true);
        postSubscribeCountReference = topicMsgMonitoringReference.child("subscription").child("channels").child("post").child(temp).child("subscribeCount");
        postSubscribeCountReference.addValueEventListener(postSubscribeCountListener);
    }


    /**
     * Turns '.' into '_' for keys and '_' back into '.' otherwise, and returns null unchanged.
     */
    private String updateStringForFirebase(String rawString, boolean convertToFirebaseKey) {
        if (rawString == null) {
            return rawString;
        }

        if (convertToFirebaseKey) {
            return rawString.replace(".", "_");
        } else {
            return rawString.replace("_", ".");
        }
    }

}
