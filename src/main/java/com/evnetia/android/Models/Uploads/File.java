/*
 * Gson target for one file entry in an uploads listing: id, name, size, download count, link,
 * creation time, plus folder and public flags. It is not Parcelable. UploadsResponse holds a list
 * of these next to its Folder entries.
 */
package com.evnetia.android.Models.Uploads;

import com.google.gson.annotations.SerializedName;

public class File {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("downloads")
    private String downloads;
    @SerializedName("link")
    private String link;
    @SerializedName("folder")
    private boolean folder;
    @SerializedName("size")
    private String size;
    @SerializedName("file_public")
    private boolean filePublic;
    @SerializedName("created")
    private String created;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getLink() {
        return link;
    }

    public boolean getFolder() {
        return folder;
    }

    public String getSize() {
        return size;
    }

    public boolean getFilePublic() {
        return filePublic;
    }

    public String getCreated() {
        return created;
    }
}
