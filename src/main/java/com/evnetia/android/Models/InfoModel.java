/*
 * Holds a user info reply that Gson fills from its JSON keys. It is Parcelable so it can be passed
 * between Android components, and the fields are written and read in one fixed order, with the
 * success flag as a byte.
 */
package com.evnetia.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InfoModel implements Parcelable {
    @SerializedName("success")
    private boolean success;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("user_note")
    private String userNote;
    @SerializedName("user_id")
    private String userId;

    protected InfoModel(Parcel in) {
        // The read order must match writeToParcel exactly: success, name, type, note, id. Any
        // nonzero byte reads back as true.
        success = in.readByte() != 0;
        userName = in.readString();
        userType = in.readString();
        userNote = in.readString();
        userId = in.readString();
    }

    public boolean getSuccess() {
        return success;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserNote() {
        return userNote;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(userName);
        dest.writeString(userType);
        dest.writeString(userNote);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild the object from a parcel. newArray supplies typed
     * arrays.
     */
    public static final Creator<InfoModel> CREATOR = new Creator<InfoModel>() {
        @Override
        public InfoModel createFromParcel(Parcel in) {
            return new InfoModel(in);
        }

        @Override
        public InfoModel[] newArray(int size) {
            return new InfoModel[size];
        }
    };
}
