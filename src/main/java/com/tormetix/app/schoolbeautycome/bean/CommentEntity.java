/*
 * Holds one comment: its id, text, reference id and creation time, plus its author and the user it
 * replies to, both as UserEntity. It implements Parcelable. The two users are written first as
 * nested Parcelables, then the four strings, and the Parcel constructor, called through CREATOR,
 * reads them back in the same order.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentEntity implements Parcelable{

    private UserEntity user;
    private String id;
    private String content;
    private String ref_id;
    private String created_time;
    private UserEntity to_user;

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getRef_id() {
        return ref_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }


    public UserEntity getTo_user() {
        return to_user;
    }

    public void setTo_user(UserEntity to_user) {
        this.to_user = to_user;
    }

    /**
     * Creates an empty comment whose fields are then filled through the setters.
     */
    public CommentEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name along with its data and accepts a null
        // user. The flag 0 requests no special write behaviour.
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.to_user, 0);
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.ref_id);
        dest.writeString(this.created_time);
    }

    protected CommentEntity(Parcel in) {
        // UserEntity's class loader is passed so the class name stored by writeParcelable can be
        // resolved. Both users must be read before the strings, because they were written first.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.to_user = in.readParcelable(UserEntity.class.getClassLoader());
        this.id = in.readString();
        this.content = in.readString();
        this.ref_id = in.readString();
        this.created_time = in.readString();
    }

    public static final Parcelable.Creator<CommentEntity> CREATOR = new Parcelable.Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
