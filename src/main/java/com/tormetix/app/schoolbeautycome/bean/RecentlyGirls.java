/*
 * Parcelable pairing a list of picture strings with one RecentlyGirl user. writeToParcel writes
 * pictures then user, and the protected constructor reads them in that order. Unlike the other
 * Parcelable classes here, it also has a public no-argument constructor, so instances can be built
 * and then filled through setters.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecentlyGirls implements Parcelable {

    private ArrayList<String> pictures;
    private RecentlyGirl user;

    public RecentlyGirl getUser() {
        return user;
    }

    public void setUser(RecentlyGirl user) {
        this.user = user;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public static final Creator<RecentlyGirls> CREATOR = new Creator<RecentlyGirls>() {
        @Override
        public RecentlyGirls createFromParcel(Parcel in) {
            return new RecentlyGirls(in);
        }

        @Override
        public RecentlyGirls[] newArray(int size) {
            return new RecentlyGirls[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.pictures);
        dest.writeParcelable(this.user, 0);
    }

    public RecentlyGirls() {
    }

    protected RecentlyGirls(Parcel in) {
        // createStringArrayList returns null when writeStringList was given null, so an unset
        // pictures list stays null.
        this.pictures = in.createStringArrayList();
        this.user = in.readParcelable(RecentlyGirl.class.getClassLoader());
    }

}
