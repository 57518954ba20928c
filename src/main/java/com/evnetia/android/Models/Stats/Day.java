/*
 * One day of statistics that Gson parses: the date, downloads, download and referral profits,
 * sales and total profit, all kept as strings. StatsResponse holds a list of these. Both classes
 * are Parcelable, so a whole list of days fits in one parcel.
 */
package com.evnetia.android.Models.Stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Day implements Parcelable {
    @SerializedName("date")
    private String date;
    @SerializedName("downloads")
    private String downloads;
    @SerializedName("downloads_profit")
    private String downloadsProfit;
    @SerializedName("referrals_profit")
    private String referralsProfit;
    @SerializedName("sales")
    private String sales;
    @SerializedName("total_profit")
    private String totalProfit;

    /**
     * The fields are read in declaration order, which writeToParcel also follows. The two methods
     * must change together, or values land in the wrong fields.
     */
    protected Day(Parcel in) {
        date = in.readString();
        downloads = in.readString();
        downloadsProfit = in.readString();
        referralsProfit = in.readString();
        sales = in.readString();
        totalProfit = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getDownloadsProfit() {
        return downloadsProfit;
    }

    public String getReferralsProfit() {
        return referralsProfit;
    }

    public String getSales() {
        return sales;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(downloads);
        dest.writeString(downloadsProfit);
        dest.writeString(referralsProfit);
        dest.writeString(sales);
        dest.writeString(totalProfit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * StatsResponse's createTypedArrayList calls this to rebuild each day from the shared parcel.
     */
    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };
}
