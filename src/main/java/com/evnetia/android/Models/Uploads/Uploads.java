/*
 * A list row that merges the fields of File and Folder and adds a back flag. It has no JSON key
 * mapping and is filled through its setters. It is Parcelable so a row can be passed between
 * components, with its three booleans stored as bytes.
 */
package com.evnetia.android.Models.Uploads;

import android.os.Parcel;
import android.os.Parcelable;

public class Uploads implements Parcelable {
    private String id;
    private String name;
    private String parent;
    private String link;
    private boolean folder;
    private boolean back;
    private String downloads;
    private String size;
    private boolean isPublic;
    private String created;

    /**
     * The empty constructor lets callers create a row and then fill it with setters.
     */
    public Uploads() {
    }

    /**
     * The reads mirror writeToParcel field for field. folder, back and isPublic each take one
     * byte, and any nonzero byte reads as true.
     */
    protected Uploads(Parcel in) {
        id = in.readString();
        name = in.readString();
        parent = in.readString();
        link = in.readString();
        folder = in.readByte() != 0;
        back = in.readByte() != 0;
        downloads = in.readString();
        size = in.readString();
        isPublic = in.readByte() != 0;
        created = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isBack() {
        return back;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getSize() {
        return size;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getCreated() {
        return created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * This sets the isPublic field, which the isPublic() getter reads.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Each boolean is written as 1 or 0, which the parcel constructor's nonzero test turns back
     * into the same value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(parent);
        dest.writeString(link);
        dest.writeByte((byte) (folder ? 1 : 0));
        dest.writeByte((byte) (back ? 1 : 0));
        dest.writeString(downloads);
        dest.writeString(size);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeString(created);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Uploads> CREATOR = new Creator<Uploads>() {
        @Override
        public Uploads createFromParcel(Parcel in) {
            return new Uploads(in);
        }

        @Override
        public Uploads[] newArray(int size) {
            return new Uploads[size];
        }
    };
}
