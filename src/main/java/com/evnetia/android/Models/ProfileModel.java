/*
 * Account profile reply that Gson parses into six string fields, among them balance, space and
 * lock. The values keep whatever text the server sent, with no number parsing. It is Parcelable so
 * it can be handed between screens.
 */
package com.evnetia.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileModel implements Parcelable {
    @SerializedName("files")
    private String files;
    @SerializedName("balance")
    private String balance;
    @SerializedName("space")
    private String space;
    @SerializedName("referrals")
    private String referrals;
    @SerializedName("email")
    private String email;
    @SerializedName("lock")
    private String lock;

    /**
     * The read order files, balance, space, referrals, email, lock mirrors writeToParcel. A null
     * string that was written reads back as null.
     */
    protected ProfileModel(Parcel in) {
        files = in.readString();
        balance = in.readString();
        space = in.readString();
        referrals = in.readString();
        email = in.readString();
        lock = in.readString();
    }

    public String getFiles() {
        return files;
    }

    public String getBalance() {
        return balance;
    }

    public String getSpace() {
        return space;
    }

    public String getReferrals() {
        return referrals;
    }

    public String getEmail() {
        return email;
    }

    public String getLock() {
        return lock;
    }

    /**
     * Flags are ignored; every field goes out as a plain string in declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(files);
        dest.writeString(balance);
        dest.writeString(space);
        dest.writeString(referrals);
        dest.writeString(email);
        dest.writeString(lock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };
}
