/*
 * One payment record that Gson parses. Every field, the amount included, stays the string the JSON
 * carried. The record is Parcelable so that PaymentModel can parcel a list of them.
 */
package com.evnetia.android.Models.Payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo implements Parcelable {
    @SerializedName("date")
    private String date;
    @SerializedName("amount")
    private String amount;
    @SerializedName("method")
    private String method;
    @SerializedName("status")
    private String status;
    @SerializedName("info")
    private String info;

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every value into the wrong field.
     */
    protected PaymentInfo(Parcel in) {
        date = in.readString();
        amount = in.readString();
        method = in.readString();
        status = in.readString();
        info = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getMethod() {
        return method;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(amount);
        dest.writeString(method);
        dest.writeString(status);
        dest.writeString(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PaymentModel's constructor uses this CREATOR to rebuild each list element.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
