/*
 * Carries one gallery picture's paths and position between components as a Parcelable. The
 * protected constructor and CREATOR rebuild it from a Parcel that writeToParcel filled.
 */
package com.welsarex.zen.tylibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the gallery: its asset path, the path of its uncoloured version (when the app
 * ships one) and its position.
 */
public class GalleryInfo implements Parcelable {
    private String picPath;
    private String noColorPath;
    private int position;

    /**
     * The empty constructor leaves both paths null and the position 0 until the setters run.
     */
    public GalleryInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: two strings, then the int. Changing
     * one side without the other shifts every later field.
     */
    protected GalleryInfo(Parcel in) {
        picPath = in.readString();
        noColorPath = in.readString();
        position = in.readInt();
    }

    public static final Creator<GalleryInfo> CREATOR = new Creator<GalleryInfo>() {
        @Override
        public GalleryInfo createFromParcel(Parcel in) {
            return new GalleryInfo(in);
        }

        @Override
        public GalleryInfo[] newArray(int size) {
            return new GalleryInfo[size];
        }
    };

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setNoColorPath(String noColorPath) {
        this.noColorPath = noColorPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picPath);
        dest.writeString(noColorPath);
        dest.writeInt(position);
    }
}
