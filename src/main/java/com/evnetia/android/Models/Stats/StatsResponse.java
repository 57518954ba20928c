/*
 * Wraps the list of Day entries from a stats reply and parcels it as one typed list of Day.
 */
package com.evnetia.android.Models.Stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatsResponse implements Parcelable {
    @SerializedName("days")
    private List<Day> days;

    protected StatsResponse(Parcel in) {
        // A null list written by writeTypedList comes back as null rather than empty, so callers
        // of getDays must handle null either way.
        days = in.createTypedArrayList(Day.CREATOR);
    }

    public List<Day> getDays() {
        return days;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(days);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatsResponse> CREATOR = new Creator<StatsResponse>() {
        @Override
        public StatsResponse createFromParcel(Parcel in) {
            return new StatsResponse(in);
        }

        @Override
        public StatsResponse[] newArray(int size) {
            return new StatsResponse[size];
        }
    };
}
