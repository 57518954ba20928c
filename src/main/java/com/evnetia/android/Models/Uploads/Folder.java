/*
 * Gson target for one folder entry in an uploads listing: its id, name, parent and link, exposed
 * through getters only.
 */
package com.evnetia.android.Models.Uploads;

import com.google.gson.annotations.SerializedName;

public class Folder {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("parent")
    private String parent;
    @SerializedName("link")
    private String link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public String getLink() {
        return link;
    }
}
