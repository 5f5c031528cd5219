/*
 * Holds one user's profile as a mutable bean with paired getters and setters, and lets it travel
 * between Android components either as a Parcelable or through Java serialization. writeToParcel
 * and the protected Parcel constructor are a matched pair that write and read the same fields in
 * the same sequence. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 * Only id through src_type are parcelled; fans_num, level, enroll_date and asterism are carried
 * only by the Serializable form.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/***
 * 用户信息
 */
public class UserEntity implements Parcelable,Serializable {

    private String id;//用户id
    private String name;//昵称
    private String avatar;//头像
    private boolean is_me;//是否是我自己（true是我自己，false是别人）
    private boolean follow;//是否关注
    private String follow_num;//关注数目
    private boolean is_vip_campus_girl;//高冷校花标识
    private int gender;//性别
    private UniversityEntity university;//学校
    private String invite_code;//邀请码
    private String src_type;//来源
    private String fans_num;//粉丝数量
    private String level;//等级
    private String enroll_date;//入学年份
    private String asterism;// 星座

    public String getAsterism() {
        return asterism;
    }

    public void setAsterism(String asterism) {
        this.asterism = asterism;
    }

    public String getEnroll_date() {
        return enroll_date;
    }

    public void setEnroll_date(String enroll_date) {
        this.enroll_date = enroll_date;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean getIs_vip_campus_girl() {
        return is_vip_campus_girl;
    }

    public void setIs_vip_campus_girl(boolean is_vip_campus_girl) {
        this.is_vip_campus_girl = is_vip_campus_girl;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public boolean getFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean getIs_me() {
        return is_me;
    }


    public void setIs_me(boolean is_me) {
        this.is_me = is_me;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUniversity(UniversityEntity university) {
        this.university = university;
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

    public int getGender() {
        return gender;
    }

    public UniversityEntity getUniversity() {
        return university;
    }

    /**
     * No-arg constructor for building an empty instance that is then filled through setters; every
     * field starts as null, false or 0.
     */
    public UserEntity(){}

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setSrc_type(String src_type) {
        this.src_type = src_type;
    }

    public String getSrc_type() {
        return src_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only case this flag
        // reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel format, and the Parcel constructor reads the same
        // fields in exactly this order. Adding, removing or reordering a field here must be
        // mirrored there, or every later field is read misaligned.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        // Each boolean is packed as one byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(is_me ? (byte) 1 : (byte) 0);
        dest.writeByte(this.follow ? (byte) 1 : (byte) 0);
        dest.writeString(this.follow_num);
        dest.writeByte(is_vip_campus_girl == false ? (byte) 0 : (byte) 1);
        dest.writeInt(this.gender);
        // Writes the university's class name followed by its own parcelled fields, with flags 0. A
        // null university is written as a null marker and reads back as null.
        dest.writeParcelable(this.university, 0);
        dest.writeString(this.invite_code);
        dest.writeString(this.src_type);
    }

    /**
     * Reached through CREATOR.createFromParcel and consumes fields in the order writeToParcel
     * produced them.
     */
    protected UserEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.is_me = in.readByte() != 0;
        this.follow = in.readByte() != 0;
        this.follow_num = in.readString();
        this.is_vip_campus_girl = in.readByte() != 0;
        this.gender = in.readInt();
        // The class loader of UniversityEntity is passed so the Parcel can find and instantiate
        // that class from the name stored at write time.
        this.university = in.readParcelable(UniversityEntity.class.getClassLoader());
        this.invite_code = in.readString();
        this.src_type = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel a UserEntity, and newArray
     * builds typed arrays when a list of users is unparcelled.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
