/*
 * Top-level payment reply: money, type and minimum as strings, plus a list of PaymentInfo records.
 * The whole object is Parcelable.
 */
package com.evnetia.android.Models.Payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentModel implements Parcelable {
    @SerializedName("money")
    private String money;
    @SerializedName("type")
    private String type;
    @SerializedName("minimum")
    private String minimum;
    @SerializedName("info")
    private List<PaymentInfo> info;

    protected PaymentModel(Parcel in) {
        money = in.readString();
        type = in.readString();
        minimum = in.readString();
        // Each element is rebuilt with PaymentInfo.CREATOR. A list written as null by
        // writeTypedList reads back as null, not empty.
        info = in.createTypedArrayList(PaymentInfo.CREATOR);
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getMinimum() {
        return minimum;
    }

    public List<PaymentInfo> getInfo() {
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(money);
        dest.writeString(type);
        dest.writeString(minimum);
        // The list is written last to match the constructor, which reads it after the three
        // strings.
        dest.writeTypedList(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };
}
