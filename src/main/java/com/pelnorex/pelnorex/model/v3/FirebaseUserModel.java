/*
 * Reads a single user record once from the users node of the Realtime Database and passes it, or a
 * failure, to a callback.
 */
package com.pelnorex.pelnorex.model.v3;

import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnorex.pelnorex.data.FirebaseUserObject;

public class FirebaseUserModel {

    private DatabaseReference myRef;

    public FirebaseUserModel() {
        myRef = FirebaseDatabase.getInstance().getReference().getRoot().child("users");
    }

    public void getSingleUser(String firebaseUserId, final RequestDataCallBack callback) {

        // The id is used as the key directly, without any '.' to '_' conversion.
        DatabaseReference ref = myRef.child(firebaseUserId);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                try {
                    // getValue gives null when the node does not exist, and that null reaches
                    // onDataChange as a normal result. A snapshot that cannot be mapped onto
                    // FirebaseUserObject throws, which is reported as onCancelled.
                    FirebaseUserObject firebaseUserObject = dataSnapshot.getValue(FirebaseUserObject.class);
                    callback.onDataChange(firebaseUserObject);

                } catch (Exception e) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onCancelled();
            }
        });
    }

    public interface RequestDataCallBack {
        void onDataChange(FirebaseUserObject firebaseUserObject);

        void onCancelled();
    }
}
