/*
 * Parcelable holder of a user's display name and avatar string. It is written to and read from a
 * Parcel as two strings in a fixed order, so it can be passed inside the parcelable message
 * entities.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who wrote a comment or gave a like.
 */
public class MessageUserEntity implements Parcelable {

    private String name;
    private String avatar;

    /**
     * Leaves name and avatar null; there are no setters, so only the Parcel constructor fills them
     * here.
     */
    public MessageUserEntity() {
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first, then avatar; the constructor below reads them in this same order.
        dest.writeString(this.name);
        dest.writeString(this.avatar);
    }

    /**
     * Mirrors writeToParcel; any change to the field order must be made in both places.
     */
    protected MessageUserEntity(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
    }

    public static final Creator<MessageUserEntity> CREATOR = new Creator<MessageUserEntity>() {
        @Override
        public MessageUserEntity createFromParcel(Parcel in) {
            return new MessageUserEntity(in);
        }

        @Override
        public MessageUserEntity[] newArray(int size) {
            return new MessageUserEntity[size];
        }
    };
}
