/*
 * Holds one headline item made of nineteen fields. These are an author, ids, text, a title, URLs,
 * a type, ints for replies, praises, views, praise and replay, string counts, and lists of
 * pictures, attendances and stars. Apart from getters and setters, all its logic is Parcelable
 * support. writeToParcel writes the nineteen fields in one fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that order. Nested lists are rebuilt
 * through the element classes' CREATORs, and the user comes back through readParcelable.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HeadlinesEntity implements Parcelable {

    private UserEntity user;
    private String id;
    private String content;
    private int reply_num;
    private int praise_num;
    private int view_num;
    private String created_time;
    private List<PictureEntity> pictures;
    private List<AttendancesEntity> attendances;

    /**
     * praise is an int, and both getPraise and isPraise return it unchanged.
     */
    private int praise;
    private List<AttendancesEntity> stars;
    private String hashed_id;
    private String url;
    private String type;
    /**
     * audience_num and star_num are strings, unlike the int counts above, so they go through
     * writeString and readString.
     */
    private String audience_num;
    private String star_num;
    private String picture;
    private String title;
    private int replay;

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setPictures(List<PictureEntity> pictures) {
        this.pictures = pictures;
    }

    public void setAttendances(List<AttendancesEntity> attendances) {
        this.attendances = attendances;
    }

    public int getPraise() {
        return praise;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getReply_num() {
        return reply_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getView_num() {
        return view_num;
    }

    public String getCreated_time() {
        return created_time;
    }

    public List<PictureEntity> getPictures() {
        return pictures;
    }

    public List<AttendancesEntity> getAttendances() {
        return attendances;
    }

    /**
     * Despite the is prefix, this returns the int praise, exactly as getPraise does.
     */
    public int isPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setStars(List<AttendancesEntity> stars) {
        this.stars = stars;
    }

    public void setHashed_id(String hashed_id) {
        this.hashed_id = hashed_id;
    }

    public String getHashed_id() {
        return hashed_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public List<AttendancesEntity> getStars() {
        return stars;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setStar_num(String star_num) {
        this.star_num = star_num;
    }

    public String getStar_num() {
        return star_num;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    public int getReplay() {
        return replay;
    }

    public HeadlinesEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, and the Parcel constructor must read the same
        // types in the same order. Strings, ints and typed lists are interleaved, so one misplaced
        // read shifts every field after it. For example, reading praise before attendances would
        // take the list's length as praise.
        dest.writeParcelable(this.user, 0);
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.reply_num);
        dest.writeInt(this.praise_num);
        dest.writeInt(this.view_num);
        dest.writeString(this.created_time);
        // Each typed list is written as its length followed by its elements. A null list is
        // written as -1 and comes back as null.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.attendances);
        dest.writeInt(this.praise);
        dest.writeTypedList(this.stars);
        dest.writeString(this.hashed_id);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.audience_num);
        dest.writeString(this.star_num);
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeInt(this.replay);
    }

    /**
     * pictures are rebuilt with PictureEntity.CREATOR, while attendances and stars both use
     * AttendancesEntity.CREATOR. Each list comes back as an ArrayList.
     */
    protected HeadlinesEntity(Parcel in) {
        // UserEntity's class loader resolves the class name that writeParcelable stored with the
        // user.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.id = in.readString();
        this.content = in.readString();
        this.reply_num = in.readInt();
        this.praise_num = in.readInt();
        this.view_num = in.readInt();
        this.created_time = in.readString();
        this.pictures = in.createTypedArrayList(PictureEntity.CREATOR);
        this.attendances = in.createTypedArrayList(AttendancesEntity.CREATOR);
        this.praise = in.readInt();
        this.stars = in.createTypedArrayList(AttendancesEntity.CREATOR);
        this.hashed_id = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.audience_num = in.readString();
        this.star_num = in.readString();
        this.picture = in.readString();
        this.title = in.readString();
        this.replay = in.readInt();
    }

    public static final Parcelable.Creator<HeadlinesEntity> CREATOR = new Parcelable.Creator<HeadlinesEntity>() {
        @Override
        public HeadlinesEntity createFromParcel(Parcel source) {
            return new HeadlinesEntity(source);
        }

        @Override
        public HeadlinesEntity[] newArray(int size) {
            return new HeadlinesEntity[size];
        }
    };
}
