/*
 * Parcelable record of one inform message holding four strings. Both writeToParcel and the
 * protected constructor use the order title, url, created_time, is_viewed, which differs from the
 * declaration order of url and created_time.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageInformEntity implements Parcelable {
    private String title;
    private String created_time;
    private String url;
    /**
     * is_viewed is kept as a string, and this class does not interpret it.
     */
    private String is_viewed;

    protected MessageInformEntity(Parcel in) {
        title = in.readString();
        url = in.readString();
        created_time = in.readString();
        is_viewed = in.readString();
    }

    /**
     * MessageEntity and MessageInformsEntity pass this CREATOR to createTypedArrayList to rebuild
     * their lists of these records.
     */
    public static final Creator<MessageInformEntity> CREATOR = new Creator<MessageInformEntity>() {
        @Override
        public MessageInformEntity createFromParcel(Parcel in) {
            return new MessageInformEntity(in);
        }

        @Override
        public MessageInformEntity[] newArray(int size) {
            return new MessageInformEntity[size];
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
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
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(created_time);
        dest.writeString(is_viewed);
    }
}
