/*
 * Parcelable holder of a message's headline reference, an id and a picture string, both only
 * readable through getters. Instances travel between Android components by writing both strings to
 * a Parcel and reading them back in the same order through CREATOR.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The headline a message refers to: its id and first picture.
 */
public class MessageHeadLineEntity implements Parcelable {

    private String id;
    private String picture;

    /**
     * Leaves both fields null; with no setters, the Parcel constructor is the only shown code that
     * fills them.
     */
    public MessageHeadLineEntity() {
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the read order in the Parcel constructor, or id and
        // picture come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.picture);
    }

    /**
     * Reads id, then picture, mirroring writeToParcel; a null written there comes back as null
     * here.
     */
    protected MessageHeadLineEntity(Parcel in) {
        this.id = in.readString();
        this.picture = in.readString();
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild instances and arrays from a
     * Parcel, so it must stay public static final.
     */
    public static final Creator<MessageHeadLineEntity> CREATOR = new Creator<MessageHeadLineEntity>() {
        @Override
        public MessageHeadLineEntity createFromParcel(Parcel in) {
            return new MessageHeadLineEntity(in);
        }

        @Override
        public MessageHeadLineEntity[] newArray(int size) {
            return new MessageHeadLineEntity[size];
        }
    };
}
