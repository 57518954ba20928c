/*
 * Generic Gson reply with only a success flag and a message; a missing success key leaves it
 * false.
 */
package com.evnetia.android.Models;

import com.google.gson.annotations.SerializedName;

public class SimpleResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
