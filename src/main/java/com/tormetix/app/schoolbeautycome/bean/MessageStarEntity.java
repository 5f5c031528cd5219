/*
 * Parcelable record of one star message: id, creation time and viewed flag as strings, plus a
 * nested MessageHeadLineEntity and MessageUserEntity. writeToParcel writes them in declaration
 * order, and the protected constructor, called by CREATOR, reads them back in that same order.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageStarEntity implements Parcelable {
    private String id;
    private String created_time;
    private String is_viewed;
    private MessageHeadLineEntity headline;
    private MessageUserEntity user;

    /**
     * Here the three strings come before the two nested objects. In MessageCommentEntity, headline
     * and user sit between created_time and is_viewed instead, so keep each class's own order when
     * editing.
     */
    protected MessageStarEntity(Parcel in) {
        id = in.readString();
        created_time = in.readString();
        is_viewed = in.readString();
        // readParcelable uses each nested class's loader to find its CREATOR, and a null written
        // for headline or user reads back as null.
        headline = in.readParcelable(MessageHeadLineEntity.class.getClassLoader());
        user = in.readParcelable(MessageUserEntity.class.getClassLoader());
    }

    public static final Creator<MessageStarEntity> CREATOR = new Creator<MessageStarEntity>() {
        @Override
        public MessageStarEntity createFromParcel(Parcel in) {
            return new MessageStarEntity(in);
        }

        @Override
        public MessageStarEntity[] newArray(int size) {
            return new MessageStarEntity[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    /**
     * These accessors take the nested type names, not the field names headline and user.
     */
    public void setMessageHeadLineEntity(MessageHeadLineEntity headline) {
        this.headline = headline;
    }

    public MessageHeadLineEntity getMessageHeadLineEntity() {
        return headline;
    }

    public void setMessageUserEntity(MessageUserEntity user) {
        this.user = user;
    }

    public MessageUserEntity getMessageUserEntity() {
        return user;
    }

    public void setIs_viewed(String is_viewed) {
        this.is_viewed = is_viewed;
    }

    public String getIs_viewed() {
        return is_viewed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(created_time);
        dest.writeString(is_viewed);
        dest.writeParcelable(headline, flags);
        dest.writeParcelable(user, flags);
    }
}
