/*
 * Parcelable holder of the like block: an unread count kept as text and the list of single likes.
 * Parceling writes the count, then the typed list, and the Parcel constructor reads them in the
 * same order, building each element through MessageStarEntity.CREATOR.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The like block of /api/im/: num unread and the list (JSON key "list").
 */
public class MessageStarsEntity implements Parcelable {

    /**
     * Held as a String, so callers parse it before doing any arithmetic.
     */
    private String num;
    private List<MessageStarEntity> list;

    public MessageStarsEntity() {
    }

    public String getNum() {
        return num;
    }

    /**
     * The getter name differs from the field, so field-based binding uses the field name "list".
     */
    public List<MessageStarEntity> getMessageStarEntityList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.num);
        // writeTypedList writes the size and then each element; a null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(this.list);
    }

    protected MessageStarsEntity(Parcel in) {
        this.num = in.readString();
        // Depends on MessageStarEntity staying Parcelable with a public CREATOR; the list comes
        // back as a new ArrayList.
        this.list = in.createTypedArrayList(MessageStarEntity.CREATOR);
    }

    public static final Creator<MessageStarsEntity> CREATOR = new Creator<MessageStarsEntity>() {
        @Override
        public MessageStarsEntity createFromParcel(Parcel in) {
            return new MessageStarsEntity(in);
        }

        @Override
        public MessageStarsEntity[] newArray(int size) {
            return new MessageStarsEntity[size];
        }
    };
}
