/*
 * Loads agreements over HTTP, sends subscription requests to a cloud function, and keeps a live,
 * sorted view of a user's agreements from the Firebase Realtime Database. The live view works in
 * two layers. One listener on users/<userId>/agreements holds the list of agreement ids, and on
 * every change it drops all per-agreement listeners and attaches a fresh one on agreements/<id>
 * for each id. Each per-agreement listener writes its record into currentAgreements, re-sorts it
 * by updateDate and reports the whole list to the caller. startMonitorAgreements starts both
 * layers and clearMonitoring detaches them.
 */
package com.pelnorex.pelnorex.model.v3;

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
import com.pelnorex.pelnorex.config.Feeds;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.v3.agreement.Agreement;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.jsonContainer.AgreementObjectJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.helper.ParameterConverter;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgreementModel extends RcModel {
    /**
     * Latest record per agreement id, reordered by ascending updateDate after each change.
     * clearRef empties it whenever the user's id list changes, so ids no longer listed drop out.
     */
    private LinkedHashMap<String, AgreementFirebaseRecord> currentAgreements = new LinkedHashMap<>();
    /**
     * Maps each agreement id to the listener attached on agreements/<key>. clearAgreementsRef
     * finds a listener's path by looking it up here, so an entry must stay in this map until its
     * listener has been removed.
     */
    private HashMap<String, ValueEventListener> monitoringAgreements = new HashMap<>();
    /**
     * Every listener is attached below this root reference.
     */
    private DatabaseReference topicMsgMonitoringReference = FirebaseDatabase.getInstance().getReference();
    /**
     * Listener on the user's agreement-id list. At most one is kept, because
     * startMonitorAgreements detaches the previous one through clearMonitoring.
     */
    private ValueEventListener listener;
    /**
     * Reference the user-list listener is attached on.
     */
    private DatabaseReference userAgreementsReference;

    public AgreementModel(Context context) {
        // Hands RcModel a URL template with one %s placeholder and the container type that
        // responses are parsed into.
        super(context, "https://api.example/rcAgreement/v1/Agreements%s", new AgreementObjectJsonContainer());
    }

    /**
     * Fetches agreements for one agreement number and end date, authorised with the caller's
     * bearer token on top of the standard Azure headers. Success carries the full results array
     * with a fresh PagingInfo. Anything else, including an empty array or a null first element,
     * ends in onDataReceiveFail.
     */
    public void getSingle(String agreementNo, String dateTo, String accessToken, final CallbackContract.RequestDataCallBack<Agreement> callback) {
        HashMap<String, String> agreementIntoMap = new HashMap<>();
        agreementIntoMap.put("agreementNo", agreementNo);
        agreementIntoMap.put("dateTo", dateTo);
        String temp = ParameterConverter.convertToUrlString(agreementIntoMap);
        // The encoded pairs fill the feed URL's %s after a leading "?".
        temp = String.format(Feeds.URL_AGREEMENT_MEMBER, "?" + temp);
        HashMap<String, String> headers = generateAzureHeaders();
        headers.put("Authorization", "Bearer " + accessToken);

        HttpRequest_Specification specification = new HttpRequest_Specification(temp, headers, null, AgreementObjectJsonContainer.class);

        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {

                    if (object != null && object instanceof NewConnection.ResponseHolder) {

                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) object;

                        // Success needs all four checks. A non-empty array whose first slot is
                        // null counts as failure, but later elements are not inspected.
                        if (responseHolder.data instanceof AgreementObjectJsonContainer
                                && ((AgreementObjectJsonContainer) responseHolder.data).results != null
                                && ((AgreementObjectJsonContainer) responseHolder.data).results.length > 0
                                && ((AgreementObjectJsonContainer) responseHolder.data).results[0] != null) {
                            PagingInfo pagingInfo = new PagingInfo();
                            callback.onDataReceived(pagingInfo, ((AgreementObjectJsonContainer) responseHolder.data).results);
                            return;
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
            // Exceptions thrown while building or starting the task are reported as a plain
            // failure.
            Log.d("runtime", this.getClass() + "getSingle fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

    /**
     * Posts requestMap to the agreements cloud function with its own headers and a String response
     * type. The array type passed to the callback tells the outcome. With no error response it is
     * a Boolean[] holding whether the status was 200. Otherwise it is a String[] with the server's
     * responseMsg, or the raw error text if that field is missing. onDataReceiveFail is used only
     * when no ResponseHolder arrives or the request itself fails.
     */
    public void subscribeAgreement(HashMap<String, Object> requestMap, final CallbackContract.RequestDataCallBack<Object> callback) {
        // Formatting with an empty string leaves the URL unchanged.
        String temp = String.format("https://functions.example/agreements%s", "");

        HashMap<String, String> headers = generateCloudFunctionAPIHeader(null);

        HttpRequest_Specification specification = new HttpRequest_Specification(temp, headers, requestMap, String.class);

        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {

                    if (object != null && object instanceof NewConnection.ResponseHolder) {

                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) object;
                        if (responseHolder.errorResponse == null) {
                            PagingInfo pagingInfo = new PagingInfo();
                            // A non-200 status without an error response still reaches
                            // onDataReceived, as false.
                            callback.onDataReceived(pagingInfo, new Boolean[]{responseHolder.responseCode == 200});

                        } else {
                            HashMap responseMap = responseHolder.getRsponseMap();
                            if (responseMap != null && responseMap.get("responseMsg") != null) {

                                PagingInfo pagingInfo = new PagingInfo();
                                callback.onDataReceived(pagingInfo, new String[]{(String) responseMap.get("responseMsg")});
                            } else {
                                PagingInfo pagingInfo = new PagingInfo();
                                callback.onDataReceived(pagingInfo, new String[]{responseHolder.errorResponse});
                            }
                        }

                        return;
                    }
                    callback.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callback.onDataReceiveFail();
                }
            }, specification).execute();

        } catch (Exception e) {
            Log.d("runtime", this.getClass() + "getSingle fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

    /**
     * Attaches a persistent listener on agreements/<key> for one id and registers it in
     * monitoringAgreements, replacing any listener already held for that id.
     */
    private void startMonitorAgreement(final String agreementId, final OnAgreementsDataChangeListener dataChangeListener) {
        if (monitoringAgreements == null) {
            monitoringAgreements = new HashMap<>();
        }

        Log.d("runtime", "startMonitorAgreement agreementId :" + agreementId);

        ValueEventListener tempListener;
        tempListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    Log.d("runtime", "ValueEventListener listener :" + agreementId);

                    // getValue gives null when the node is absent, so a deleted agreement that is
                    // still in the user's list keeps its last record in currentAgreements.
                    AgreementFirebaseRecord rec = dataSnapshot.getValue(AgreementFirebaseRecord.class);

                    if (rec != null) {

                        // Decoding does not fill in the node's key, so the id is set here before
                        // the record is stored.
                        rec.agreementId = agreementId;
                        currentAgreements.put(agreementId, rec);
                        // sortAgreementList returns a new map, so the field must be reassigned for
                        // the new order to take effect.
                        currentAgreements = sortAgreementList(currentAgreements);
                        dataChangeListener.onAgreementChange();
                    }

                } catch (Exception e) {
                    // Decoding errors are logged and swallowed, and the caller is not notified for
                    // that change.
                    Log.d("runtime", "startMonitorAgreement e :" + e.getMessage());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("runtime", "onCancelled databaseError :" + databaseError.getMessage());
            }
        };

        // Dots become underscores because Realtime Database keys cannot contain '.'. For example,
        // "AG.1" is watched at agreements/AG_1.
        String temp = updateStringForFirebase(agreementId, true);
        topicMsgMonitoringReference.child("agreements").child(temp).addValueEventListener(tempListener);

        // The new listener is attached before the old one goes. The old one must still be in the
        // map when clearAgreementsRef runs, because that method finds the path by scanning the map
        // for the listener. Putting the new listener into the map first would leave the old one
        // attached.
        if (monitoringAgreements.get(agreementId) != null) {
            clearAgreementsRef(monitoringAgreements.get(agreementId));
            monitoringAgreements.put(agreementId, null);
        }

        monitoringAgreements.put(agreementId, tempListener);

    }

    /**
     * Detaches every per-agreement listener, empties the cached records, then removes the id-list
     * listener. userAgreementsReference is kept and is replaced on the next start.
     */
    public void clearMonitoring() {
        clearRef();

        if (listener != null && userAgreementsReference != null) {
            userAgreementsReference.removeEventListener(listener);
        }
        listener = null;
    }

    /**
     * Starts live monitoring for one user after tearing down any earlier monitoring. Each time any
     * single agreement changes, the callback receives a new ArrayList of all cached records, in
     * ascending updateDate order with undated records last. When the id list becomes empty, no
     * per-agreement listener exists, so the callback is not called.
     */
    public void startMonitorAgreements(String userId, final OnAgreementsChangeListener<AgreementFirebaseRecord> callback) {
        try {
            clearMonitoring();
            // The user id becomes a key the same way as agreement ids do.
            userId = updateStringForFirebase(userId, true);

            listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // Earlier per-agreement listeners go once per list change, not once per agreement.
                        clearRef();
                        // Only the child keys are read; they are the agreement ids, and their
                        // values are ignored.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            String agreementId = postSnapshot.getKey();
                            Log.d("runtime", "startMonitorAgreements agreementId :" + agreementId);
                            startMonitorAgreement(agreementId, new OnAgreementsDataChangeListener() {

                                @Override
                                public void onAgreementChange() {
                                    if (currentAgreements != null) {
                                        // The values are copied into a new list, so later changes
                                        // to currentAgreements do not alter the list the callback
                                        // holds.
                                        callback.onAgreementChange(new ArrayList<>(currentAgreements.values()));
                                    } else {
                                        callback.onAgreementChange(null);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.d("runtime", "startMonitorAgreements e :" + e.getMessage());
                    }
                }

                // Cancellation of the id-list listener is ignored, and the caller gets no notice.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };

            // The reference is kept so that clearMonitoring can remove the listener from the same
            // path.
            userAgreementsReference = topicMsgMonitoringReference.child("users").child(userId).child("agreements");
            userAgreementsReference.addValueEventListener(listener);
        } catch (Exception e) {
            Log.d("runtime", "");
        }
    }

    /**
     * Removes the given listener from every agreements/<key> path under which monitoringAgreements
     * holds it, matched by identity. A listener that is not in the map is not removed, and a null
     * one is ignored. The map itself is left unchanged.
     */
    public void clearAgreementsRef(ValueEventListener ref) {

        if (ref == null) {
            return;
        }

        try {

            for (Map.Entry<String, ValueEventListener> entry : monitoringAgreements.entrySet()) {
                if (entry.getValue() == ref) {
                    topicMsgMonitoringReference.child("agreements").child(updateStringForFirebase(entry.getKey(), true)).removeEventListener(ref);
                }
            }
        } catch (Exception e) {
            Log.d("runtime", "FirebaseSubscriptionHelper clearAgreementsRef");
        }
    }

    /**
     * Removes all per-agreement listeners, empties monitoringAgreements and drops every cached
     * record, leaving the id-list listener in place.
     */
    public void clearRef() {

        Log.d("runtime", "FirebaseSubscriptionHelper clearRef");
        clearTopicTypeMonitoringRefs(monitoringAgreements);
        currentAgreements.clear();
    }

    /**
     * Removes each listener in the map, then clears the map. Clearing waits until after the loop
     * because the lookup in clearAgreementsRef scans monitoringAgreements, which is the map
     * clearRef passes in. The clear still happens if the loop threw.
     */
    private void clearTopicTypeMonitoringRefs(HashMap<String, ValueEventListener> monitoringRefs) {

        if (monitoringRefs == null) {
            return;
        }
        try {
            for (String key : monitoringRefs.keySet()) {
                clearAgreementsRef(monitoringRefs.get(key));
            }
        } catch (Exception e) {
            Log.d("runtime", " fail : " + e.getMessage());
        }

        monitoringRefs.clear();
    }

    /**
     * Turns '.' into '_' when true and '_' into '.' when false, and returns null unchanged. The
     * reverse is not exact for ids that already held '_': "a_b.c" becomes key "a_b_c", which
     * converts back to "a.b.c".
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

    /**
     * Returns a new map in ascending order of updateDate's compareTo, with null dates after all
     * others. For example, if A has 2, B has none and C has 1, the order is C, A, B.
     * Collections.sort is stable, so ties and null pairs keep their previous order. A null map is
     * returned as is.
     */
    private LinkedHashMap<String, AgreementFirebaseRecord> sortAgreementList(LinkedHashMap<String, AgreementFirebaseRecord> currentAgreements) {

        if (currentAgreements == null) {
            return currentAgreements;
        }

        List<Map.Entry<String, AgreementFirebaseRecord>> list = new ArrayList<>(currentAgreements.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, AgreementFirebaseRecord>>() {
            @Override
            public int compare(Map.Entry<String, AgreementFirebaseRecord> o1, Map.Entry<String, AgreementFirebaseRecord> o2) {

                if (o1.getValue().updateDate != null && o2.getValue().updateDate != null) {
                    return o1.getValue().updateDate.compareTo(o2.getValue().updateDate);
                } else if (o1.getValue().updateDate == null && o2.getValue().updateDate == null) {
                    return 0;
                } else {
                    // A null date sorts after a present one, whichever side it is on.
                    return o1.getValue().updateDate == null ? 1 : -1;
                }
            }
        });

        LinkedHashMap<String, AgreementFirebaseRecord> result = new LinkedHashMap<>();
        for (Map.Entry<String, AgreementFirebaseRecord> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Public callback that receives the sorted list of cached records.
     */
    public interface OnAgreementsChangeListener<T> {
        void onAgreementChange(ArrayList<T> result);

    }

    /**
     * Internal signal from one per-agreement listener that currentAgreements has changed. It
     * carries no data, so the handler reads the field itself.
     */
    private interface OnAgreementsDataChangeListener {

        void onAgreementChange();
    }

}
