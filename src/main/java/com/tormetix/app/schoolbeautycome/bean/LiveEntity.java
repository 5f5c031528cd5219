/*
 * Parcelable record of one live item: nine strings, a nested UserEntity and an int replay.
 * writeToParcel writes the fields in a fixed order, and the protected constructor, which CREATOR
 * calls, reads them back in that same order. The user is nested through its own Parcelable
 * implementation, loaded with UserEntity's class loader.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveEntity implements Parcelable {

    private String hashed_id;
    private String type;
    private String url;
    private UserEntity user;
    private String created_time;
    private String audience_num;
    private String star_num;
    private String picture;
    private String title;
    /**
     * replay is the only primitive field, so it defaults to 0 until set and can never round-trip
     * as null.
     */
    private int replay;
    private String end_time;

    /**
     * Reads must follow writeToParcel field for field: hashed_id, type, url, user, created_time,
     * audience_num, star_num, picture, title, replay, end_time. Swapping two string reads would
     * silently mix their values. A misplaced readInt or readParcelable would misalign every later
     * field.
     */
    protected LiveEntity(Parcel in) {
        hashed_id = in.readString();
        type = in.readString();
        url = in.readString();
        // readParcelable returns null when null was written, so a missing user survives the round
        // trip.
        user = in.readParcelable(UserEntity.class.getClassLoader());
        created_time = in.readString();
        audience_num = in.readString();
        star_num = in.readString();
        picture = in.readString();
        title = in.readString();
        replay = in.readInt();
        end_time = in.readString();
    }

    public static final Creator<LiveEntity> CREATOR = new Creator<LiveEntity>() {
        @Override
        public LiveEntity createFromParcel(Parcel in) {
            return new LiveEntity(in);
        }

        @Override
        public LiveEntity[] newArray(int size) {
            return new LiveEntity[size];
        }
    };

    public void setHashed_id(String hashed_id) {
        this.hashed_id = hashed_id;
    }

    public String getHashed_id() {
        return hashed_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setStar_num(String star_num) {
        this.star_num = star_num;
    }

    public String getStar_num() {
        return star_num;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    public int getReplay() {
        return replay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * end_time is the last value in the parcel, and any new field must take the same position in
     * both the constructor and writeToParcel.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hashed_id);
        dest.writeString(type);
        dest.writeString(url);
        // Passes the caller's flags on to the nested user.
        dest.writeParcelable(user, flags);
        dest.writeString(created_time);
        dest.writeString(audience_num);
        dest.writeString(star_num);
        dest.writeString(picture);
        dest.writeString(title);
        dest.writeInt(replay);
        dest.writeString(end_time);
    }
}
