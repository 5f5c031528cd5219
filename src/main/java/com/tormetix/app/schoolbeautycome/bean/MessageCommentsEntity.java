/*
 * Holds a count string and a list of MessageCommentEntity items. It implements Parcelable so the
 * whole block can be passed between screens.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The comment block of /api/im/: num unread and the list (JSON key "list").
 */
public class MessageCommentsEntity implements Parcelable {

    private String num;
    private List<MessageCommentEntity> list;

    public MessageCommentsEntity() {
    }

    public String getNum() {
        return num;
    }

    /**
     * This returns the held list itself, so changing the returned list changes this object.
     */
    public List<MessageCommentEntity> getMessageCommentEntityList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.num);
        // The list is written with writeTypedList and read back with createTypedArrayList and
        // MessageCommentEntity.CREATOR. num must come first on both sides.
        dest.writeTypedList(this.list);
    }

    protected MessageCommentsEntity(Parcel in) {
        this.num = in.readString();
        this.list = in.createTypedArrayList(MessageCommentEntity.CREATOR);
    }

    public static final Creator<MessageCommentsEntity> CREATOR = new Creator<MessageCommentsEntity>() {
        @Override
        public MessageCommentsEntity createFromParcel(Parcel in) {
            return new MessageCommentsEntity(in);
        }

        @Override
        public MessageCommentsEntity[] newArray(int size) {
            return new MessageCommentsEntity[size];
        }
    };
}
