/*
 * Bundles an agreement's text fields, two timestamps, nested agent, ownership and post records,
 * and a string-to-string users map, and flattens them all into a Parcel. The parcel carries no
 * field names, so writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order. Each nested record is parcelled by its own CREATOR, and the users map travels as a
 * Java serializable.
 */
package com.pelnorex.pelnorex.data.v3.firebase.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AgreementFirebaseRecord implements Parcelable{
    public String agreementNo, agreementId, agreementDescription, agreementDescriptionEn;
    public Long dateTo, updateDate;
    public AgentFirebaseRecord agent;
    public OwnershipFirebaseRecord ownership;
    public PostFirebaseRecord post;
    public HashMap<String, String> users;

    public AgreementFirebaseRecord(){
    }

    public AgreementFirebaseRecord(String agreementNo, String agreementId, String agreementDescription, String agreementDescriptionEn, Long dateTo, Long updateDate, AgentFirebaseRecord agent, OwnershipFirebaseRecord ownership, PostFirebaseRecord post, HashMap<String, String> users) {
        this.agreementNo = agreementNo;
        this.agreementId = agreementId;
        this.agreementDescription = agreementDescription;
        this.agreementDescriptionEn = agreementDescriptionEn;
        this.dateTo = dateTo;
        this.updateDate = updateDate;
        this.agent = agent;
        this.ownership = ownership;
        this.post = post;
        this.users = users;
    }

    public AgreementFirebaseRecord(Parcel in) {
        agreementNo = in.readString();
        agreementId = in.readString();
        agreementDescription = in.readString();
        agreementDescriptionEn = in.readString();
        // A null timestamp is written as 0, so it reads back as 0L rather than null: a record with
        // dateTo null comes back with dateTo 0.
        dateTo = in.readLong();
        updateDate = in.readLong();
        agent = in.readParcelable(AgentFirebaseRecord.class.getClassLoader());
        ownership = in.readParcelable(OwnershipFirebaseRecord.class.getClassLoader());
        post = in.readParcelable(PostFirebaseRecord.class.getClassLoader());
        // The unchecked cast relies on writeToParcel having written a HashMap at this position. A
        // null map reads back as null.
        users = (HashMap<String, String>)in.readSerializable();
    }

    public static final Creator<AgreementFirebaseRecord> CREATOR = new Creator<AgreementFirebaseRecord>() {
        @Override
        public AgreementFirebaseRecord createFromParcel(Parcel in) {
            return new AgreementFirebaseRecord(in);
        }

        @Override
        public AgreementFirebaseRecord[] newArray(int size) {
            return new AgreementFirebaseRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(agreementNo);
        parcel.writeString(agreementId);
        parcel.writeString(agreementDescription);
        parcel.writeString(agreementDescriptionEn);
        parcel.writeLong(dateTo!=null?dateTo:0);
        parcel.writeLong(updateDate!=null?updateDate:0);
        // writeParcelable stores each nested record's class name ahead of its fields, so
        // readParcelable can pick the matching CREATOR using the class loader passed in the
        // constructor. A null child stays null.
        parcel.writeParcelable(agent, i);
        parcel.writeParcelable(ownership, i);
        parcel.writeParcelable(post, i);
        parcel.writeSerializable(users);
    }
}
