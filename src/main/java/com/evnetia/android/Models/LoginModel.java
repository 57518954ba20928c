/*
 * Gson target for a login reply: a success flag, a message and the value under the xfss key, all
 * read through getters.
 */
package com.evnetia.android.Models;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @SerializedName("success")
    private boolean success;
    @SerializedName("xfss")
    private String xfss;
    @SerializedName("message")
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getXfss() {
        return xfss;
    }

    public String getMessage() {
        return message;
    }
}
