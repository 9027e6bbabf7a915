/*
 * Reads the beacons/locations node of the Firebase Realtime Database once and passes the raw
 * result to a callback. getBeaconLocationList registers a single-value listener, so the callback
 * gets exactly one call: onLocationResponse with the node's value, or onCallbackFail if the read
 * is cancelled.
 */
package com.pelnorex.pelnorex.helper.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class FirebaseBeaconHelper {
    private Context mContext;
    private FirebaseDatabase pelnorexRTDB;
    public FirebaseBeaconHelper(Context context){
        this.mContext = context;
        pelnorexRTDB = FirebaseDatabase.getInstance();
    }

    public void getBeaconLocationList(final OnBeaconHelperCallback onBeaconHelperCallback){
        Query locationListRef =
                pelnorexRTDB.getReference("beacons/locations");
        // A single-value listener fires once and is then removed, so each call to
        // getBeaconLocationList performs one fresh read and later database changes are not
        // reported.
        locationListRef
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // When the node does not exist, getValue returns null and that
                                // null reaches onLocationResponse unchanged, so the callback must
                                // handle it.
                                HashMap<String,Object> testString =
                                        (HashMap<String,Object>) dataSnapshot.getValue();
                                onBeaconHelperCallback.onLocationResponse(testString);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                onBeaconHelperCallback.onCallbackFail();
                            }
                        });
    }

    public interface OnBeaconHelperCallback{
        void onCallbackFail();
        void onLocationResponse(HashMap locations);
    }
}
