/*
 * Parcelable wrapper around one list of MessageInformEntity. writeToParcel writes it with
 * writeTypedList, and the protected constructor rebuilds it with createTypedArrayList and
 * MessageInformEntity.CREATOR. A null list round-trips as null and an empty one as an empty list.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageInformsEntity implements Parcelable {
    private List<MessageInformEntity> messageInformEntityList;

    protected MessageInformsEntity(Parcel in) {
        // createTypedArrayList builds a new ArrayList, so the rebuilt list is separate from the
        // one that was written.
        messageInformEntityList = in.createTypedArrayList(MessageInformEntity.CREATOR);
    }

    public static final Creator<MessageInformsEntity> CREATOR = new Creator<MessageInformsEntity>() {
        @Override
        public MessageInformsEntity createFromParcel(Parcel in) {
            return new MessageInformsEntity(in);
        }

        @Override
        public MessageInformsEntity[] newArray(int size) {
            return new MessageInformsEntity[size];
        }
    };

    public void setMessageInformEntityList(List<MessageInformEntity> messageInformEntityList) {
        this.messageInformEntityList = messageInformEntityList;
    }

    public List<MessageInformEntity> getMessageInformEntityList() {
        return messageInformEntityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(messageInformEntityList);
    }
}
