/*
 * Parcelable record of one comment message: id, content, creation time and viewed flag as strings,
 * plus a nested MessageHeadLineEntity and MessageUserEntity. writeToParcel and the protected
 * constructor, reached through CREATOR, share one field order that differs from the declaration
 * order.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCommentEntity implements Parcelable {
    private String content;
    private String created_time;
    private MessageHeadLineEntity headline;
    /**
     * id is declared fourth but is the first value in the parcel.
     */
    private String id;
    private MessageUserEntity user;
    private String is_viewed;

    /**
     * The order is id, content, created_time, headline, user, is_viewed, matching writeToParcel.
     * Follow this sequence rather than the field declarations when adding or moving fields, or
     * values will shift into the wrong fields.
     */
    protected MessageCommentEntity(Parcel in) {
        id = in.readString();
        content = in.readString();
        created_time = in.readString();
        // Each nested object is read with its own class's loader, and a null written for either
        // comes back as null.
        headline = in.readParcelable(MessageHeadLineEntity.class.getClassLoader());
        user = in.readParcelable(MessageUserEntity.class.getClassLoader());
        is_viewed = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    /**
     * These accessors use the nested type names rather than the field names headline and user.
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

    public static final Creator<MessageCommentEntity> CREATOR = new Creator<MessageCommentEntity>() {
        @Override
        public MessageCommentEntity createFromParcel(Parcel in) {
            return new MessageCommentEntity(in);
        }

        @Override
        public MessageCommentEntity[] newArray(int size) {
            return new MessageCommentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(created_time);
        dest.writeParcelable(headline, flags);
        dest.writeParcelable(user, flags);
        dest.writeString(is_viewed);
    }
}
