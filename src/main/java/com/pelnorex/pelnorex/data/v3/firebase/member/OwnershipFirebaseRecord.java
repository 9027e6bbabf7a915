/*
 * Holds an ownership id and a list of per-entry view counts, and can sum that list into one total.
 * Both are parcelled in a fixed order: the id, then the list.
 */
package com.pelnorex.pelnorex.data.v3.firebase.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OwnershipFirebaseRecord implements Parcelable{
    public ArrayList<Long> viewCount;
    public String ownershipId;

    public OwnershipFirebaseRecord(){
    }

    public OwnershipFirebaseRecord(Parcel in) {
        ownershipId = in.readString();
        // readList appends into an existing list, so one must be created first. On a freshly
        // constructed object, viewCount is always null at this point.
        if(viewCount == null) viewCount = new ArrayList<>();
        in.readList(viewCount, Long.class.getClassLoader());
    }

    public static final Creator<OwnershipFirebaseRecord> CREATOR = new Creator<OwnershipFirebaseRecord>() {
        @Override
        public OwnershipFirebaseRecord createFromParcel(Parcel in) {
            return new OwnershipFirebaseRecord(in);
        }

        @Override
        public OwnershipFirebaseRecord[] newArray(int size) {
            return new OwnershipFirebaseRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ownershipId);
        parcel.writeList(viewCount);
    }

    /**
     * Adds every count into an int. For example, [3, 4] gives 7, and a null or empty list gives 0.
     * The compound assignment narrows each running sum to int, so a total past the int range
     * wraps.
     */
    public int getTotalViewCount(){
        if(viewCount ==null || viewCount.size() <=0) return 0;
        int viewCountVal = 0;
        for(long val : viewCount) viewCountVal += val;

        return viewCountVal;
    }
}
