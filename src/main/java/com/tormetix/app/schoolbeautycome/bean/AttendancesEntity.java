/*
 * A plain holder of a person's id, name and avatar strings. It implements Parcelable so it can
 * travel in Intents and Bundles.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A viewer, liker or attendee: id, name and avatar. equals is not overridden; lists remove the same instances.
 */
public class AttendancesEntity implements Parcelable {

    private String id;
    private String name;
    private String avatar;

    public AttendancesEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, avatar must match the Parcel constructor, which reads the values
        // back in the same sequence.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
    }

    /**
     * CREATOR calls this to rebuild an instance from a parcel written by writeToParcel.
     */
    protected AttendancesEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
    }

    /**
     * CREATOR is the static field the Android Parcel machinery looks up to recreate instances of
     * this class.
     */
    public static final Creator<AttendancesEntity> CREATOR = new Creator<AttendancesEntity>() {
        @Override
        public AttendancesEntity createFromParcel(Parcel in) {
            return new AttendancesEntity(in);
        }

        @Override
        public AttendancesEntity[] newArray(int size) {
            return new AttendancesEntity[size];
        }
    };
}
