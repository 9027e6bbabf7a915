/*
 * Holds a post id, an image URL and two lists of view counts and view times. Fields are parcelled
 * in the order id, counts, times, URL, and each list can be summed into an int total.
 */
package com.pelnorex.pelnorex.data.v3.firebase.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostFirebaseRecord implements Parcelable{
    public ArrayList<Long> viewCount;
    public ArrayList<Long> viewTime;
    public String postId;
    public String postImageUrl;

    public PostFirebaseRecord(){
    }

    /**
     * The reads must mirror writeToParcel's order exactly. Swapping the two readList calls, for
     * example, would put the view times into viewCount.
     */
    public PostFirebaseRecord(Parcel in) {
        postId = in.readString();
        // Both lists are created before readList is called, because readList fills an existing
        // list rather than creating one.
        if(viewCount == null) viewCount = new ArrayList<>();
        if(viewTime == null) viewTime = new ArrayList<>();
        in.readList(viewCount, Long.class.getClassLoader());
        in.readList(viewTime, Long.class.getClassLoader());
        postImageUrl = in.readString();
    }

    public static final Creator<PostFirebaseRecord> CREATOR = new Creator<PostFirebaseRecord>() {
        @Override
        public PostFirebaseRecord createFromParcel(Parcel in) {
            return new PostFirebaseRecord(in);
        }

        @Override
        public PostFirebaseRecord[] newArray(int size) {
            return new PostFirebaseRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(postId);
        parcel.writeList(viewCount);
        parcel.writeList(viewTime);
        parcel.writeString(postImageUrl);
    }

    /**
     * Sums viewCount: [2, 5, 1] gives 8, and a null or empty list gives 0. Each running sum is
     * narrowed to int.
     */
    public int getTotalViewCount(){
        if(viewCount ==null || viewCount.size() <=0) return 0;

        int viewCountVal = 0;
        for(long val : viewCount){
            viewCountVal += val;
        }

        return viewCountVal;
    }

    /**
     * Sums viewTime the same way, so [30, 45] gives 75, with the same narrowing to int.
     */
    public int getTotalViewTime(){
        if(viewTime ==null || viewTime.size() <=0) return 0;

        int viewTimeVal = 0;
        for(long val : viewTime){
            viewTimeVal += val;
        }

        return viewTimeVal;
    }
}
