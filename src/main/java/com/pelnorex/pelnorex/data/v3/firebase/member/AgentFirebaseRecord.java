/*
 * Carries one agent identifier through an Android Parcel. writeToParcel writes agentId as a single
 * string, and the Parcel constructor, reached through CREATOR, reads it back from the same
 * position.
 */
package com.pelnorex.pelnorex.data.v3.firebase.member;

import android.os.Parcel;
import android.os.Parcelable;

public class AgentFirebaseRecord implements Parcelable{
    public String agentId;

    /**
     * Leaves agentId null. A null string goes through the parcel round trip and comes back as
     * null.
     */
    public AgentFirebaseRecord(){
    }

    public AgentFirebaseRecord(Parcel in) {
        agentId = in.readString();
    }

    public static final Creator<AgentFirebaseRecord> CREATOR = new Creator<AgentFirebaseRecord>() {
        @Override
        public AgentFirebaseRecord createFromParcel(Parcel in) {
            return new AgentFirebaseRecord(in);
        }

        @Override
        public AgentFirebaseRecord[] newArray(int size) {
            return new AgentFirebaseRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(agentId);
    }
}
