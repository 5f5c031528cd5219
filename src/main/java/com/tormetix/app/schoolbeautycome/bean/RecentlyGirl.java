/*
 * Parcelable holder of a recently shown girl: id, name, avatar, school, department and a follow
 * flag. Follow is the only mutable field, so a screen can flip it locally after a follow request.
 * Parceling writes the five strings, then the flag as a byte, and the Parcel constructor reads
 * them back in the same order.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentlyGirl implements Parcelable {

    private String id;
    private String name;
    private String avatar;
    private String school;
    private String department;
    /**
     * The only field with a setter; it changes locally without any network call in this class.
     */
    private boolean follow;

    public RecentlyGirl() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSchool() {
        return school;
    }

    public String getDepartment() {
        return department;
    }

    public boolean getFollow() {
        return follow;
    }

    /**
     * Only updates this object; a parceled copy made earlier keeps the old value.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.school);
        dest.writeString(this.department);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads id, name, avatar, school, department, then the follow byte, in the order writeToParcel
     * wrote them.
     */
    protected RecentlyGirl(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.school = in.readString();
        this.department = in.readString();
        this.follow = in.readByte() != 0;
    }

    public static final Creator<RecentlyGirl> CREATOR = new Creator<RecentlyGirl>() {
        @Override
        public RecentlyGirl createFromParcel(Parcel in) {
            return new RecentlyGirl(in);
        }

        @Override
        public RecentlyGirl[] newArray(int size) {
            return new RecentlyGirl[size];
        }
    };
}
