/*
 * Gson target for a folder listing: the folders and files lists of one reply. Either list stays
 * null if its key is missing.
 */
package com.evnetia.android.Models.Uploads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadsResponse {
    @SerializedName("folders")
    private List<Folder> folders;
    @SerializedName("files")
    private List<File> files;

    public List<Folder> getFolders() {
        return folders;
    }

    public List<File> getFiles() {
        return files;
    }
}
