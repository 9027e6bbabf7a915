/*
 * Reads the beacon location list once from the Realtime Database and hands it to a callback.
 */
package com.pelnorex.pelnorex.model.v3;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnorex.pelnorex.data.beacon.BeaconLocation;

import java.util.List;

public class FirebaseBeaconModel {
    private Context mContext;
    private FirebaseDatabase pelnorexRTDB;

    public FirebaseBeaconModel(Context context) {
        this.mContext = context;
        pelnorexRTDB = FirebaseDatabase.getInstance();
    }

    /**
     * A single-value listener reads beacons/locations once and detaches after one delivery, so
     * there are no live updates. BeaconLocation converts the snapshot. A cancelled read, such as
     * one refused by database rules, ends in onCallbackFail.
     */
    public void getBeaconLocationList(final OnBeaconHelperCallback onBeaconHelperCallback) {
        DatabaseReference myRef = pelnorexRTDB.getReference("beacons/locations");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<BeaconLocation> list = BeaconLocation.convertDataSnapshotToBeaconLocationList(dataSnapshot);
                onBeaconHelperCallback.onLocationResponse(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                onBeaconHelperCallback.onCallbackFail();
            }
        });
    }

    /**
     * Receives either the converted list or a failure, once per call.
     */
    public interface OnBeaconHelperCallback {
        void onLocationResponse(List<BeaconLocation> result);

        void onCallbackFail();
    }
}
