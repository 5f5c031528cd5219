/*
 * Carries one entry of a ranking chart and can be passed through an Android Parcel. The entry
 * holds seven strings: an id, a user id, a name, avatar and thumbnail avatar URLs, a school and a
 * department. It also holds four ints: score, order, order_num and quota. Besides getters and
 * setters, the class writes all eleven fields in writeToParcel and reads them back in a protected
 * constructor. Android reaches that constructor through CREATOR.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartListItemEntity implements Parcelable {
    private String id;
    private String name;
    private String avatar;
    private String school;
    private String department;
    private String user_id;
    private String thumbnail_avatar;

    public String getThumbnail_avatar() {
        return thumbnail_avatar;
    }

    public void setThumbnail_avatar(String thumbnail_avatar) {
        this.thumbnail_avatar = thumbnail_avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * quota and order are declared here, below their accessors. A field's position in the class
     * does not affect the parcel format, which writeToParcel alone fixes.
     */
    private int quota;
    private int order;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int score;


    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    private int order_num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getId() {
        return id;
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

    /**
     * Creates an empty entry whose fields are then filled through the setters.
     */
    public ChartListItemEntity() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The write order is the parcel format: seven strings first, then score, order_num, order and
     * quota. The Parcel constructor must read the same types in the same order, or later fields
     * are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.school);
        dest.writeString(this.department);
        dest.writeString(this.user_id);
        dest.writeString(this.thumbnail_avatar);
        dest.writeInt(this.score);
        dest.writeInt(this.order_num);
        dest.writeInt(this.order);
        dest.writeInt(this.quota);
    }

    /**
     * Reached only through CREATOR. The ints come back as score, order_num, order, quota, which
     * differs from the declaration order of quota, order, score, order_num.
     */
    protected ChartListItemEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.school = in.readString();
        this.department = in.readString();
        this.user_id = in.readString();
        this.thumbnail_avatar = in.readString();
        this.score = in.readInt();
        this.order_num = in.readInt();
        this.order = in.readInt();
        this.quota = in.readInt();
    }

    /**
     * CREATOR is the public static field Android looks up by name to rebuild instances. newArray
     * lets parcels hold arrays and typed lists of this class.
     */
    public static final Parcelable.Creator<ChartListItemEntity> CREATOR = new Parcelable.Creator<ChartListItemEntity>() {
        @Override
        public ChartListItemEntity createFromParcel(Parcel source) {
            return new ChartListItemEntity(source);
        }

        @Override
        public ChartListItemEntity[] newArray(int size) {
            return new ChartListItemEntity[size];
        }
    };
}
