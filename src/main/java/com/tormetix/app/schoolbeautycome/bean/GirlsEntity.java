/*
 * A profile card holding the person's identity, university, a title, and a picture with its width
 * and height. It also has a follow flag, the one field setFollow can change.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class GirlsEntity {

    private String id;
    private String name;
    private String avatar;
    private String university_name;
    private String title;
    private String picture;
    /**
     * These are primitive ints, so they read as 0 when never filled.
     */
    private int width;
    private int height;
    private int follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUniversity_name() {
        return university_name;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
