/*
 * Parcelable container bundling a MessageCommentsEntity, a list of MessageInformEntity and a
 * MessageStarsEntity. The parcel holds them in the order comment, informs, star: writeToParcel
 * writes them that way and the protected constructor, called through CREATOR, reads them back the
 * same way.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageEntity implements Parcelable {
    private MessageCommentsEntity comment;
    private List<MessageInformEntity> informs;
    private MessageStarsEntity star;

    protected MessageEntity(Parcel in) {
        comment = in.readParcelable(MessageCommentsEntity.class.getClassLoader());
        // The list is read with MessageInformEntity.CREATOR, so its items must have been written
        // by writeTypedList, as writeToParcel does. A null list written there reads back as null.
        informs = in.createTypedArrayList(MessageInformEntity.CREATOR);
        star = in.readParcelable(MessageStarsEntity.class.getClassLoader());
    }

    /**
     * The accessors are named after the element types, not after the fields comment, informs and
     * star.
     */
    public void setMessageCommentsEntity(MessageCommentsEntity comment) {
        this.comment = comment;
    }

    public List<MessageInformEntity> getMessageInformEntityList() {
        return informs;
    }

    public void setMessageInformEntityList(List<MessageInformEntity> informs) {
        this.informs = informs;
    }

    public MessageCommentsEntity getMessageCommentsEntity() {
        return comment;
    }

    public void setMessageStarsEntity(MessageStarsEntity star) {
        this.star = star;
    }

    public MessageStarsEntity getMessageStarsEntity() {
        return star;
    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comment, flags);
        dest.writeTypedList(informs);
        dest.writeParcelable(star, flags);
    }
}
