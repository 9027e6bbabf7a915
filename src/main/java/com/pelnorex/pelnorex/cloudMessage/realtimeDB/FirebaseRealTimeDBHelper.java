/*
 * Listens to one Realtime Database location and hands each value it reads to an optional UI
 * callback. The constructor fixes the reference, and readFromDB attaches a listener. That listener
 * maps each snapshot to ChatRoomContainer and passes it to updateUI, which forwards it to
 * mListener when one is set.
 */
package com.pelnorex.pelnorex.cloudMessage.realtimeDB;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnorex.pelnorex.data.ChatRoomContainer;

public class FirebaseRealTimeDBHelper {

    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private onUpdateUIListener mListener;

    public FirebaseRealTimeDBHelper(Context context) {
        database = FirebaseDatabase.getInstance();

        // Resolves to the path users/demoUserId under the database root; every read in this class
        // is scoped to that node.
        myRef = database.getReference().getRoot().child("users").child("demoUserId");

    }

    public void readFromDB() {

        // Each call registers another listener on the same reference, so calling readFromDB twice
        // delivers every change to updateUI twice.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.

                ChatRoomContainer container = dataSnapshot.getValue(ChatRoomContainer.class) ;
                Log.d("ContentValues", "Value is: " + container);
                // container is null when the location holds no data, and it is forwarded
                // unchanged.
                updateUI(container);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("ContentValues", "Failed to read value.", error.toException());
            }
        });
    }

    private interface onUpdateUIListener {
        void updateUI(Object data);
    }

    /**
     * Forwards data only when a listener is set; with mListener null the value is dropped without
     * notice.
     */
    public void updateUI(Object data){
        if (mListener != null) {
            mListener.updateUI(data);
        }
    }


}
