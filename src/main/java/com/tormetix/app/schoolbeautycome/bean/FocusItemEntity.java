/*
 * A read-only user summary (id, name, avatar, school) plus a follow flag. setFollow is the one
 * setter, so only the flag can change after the object is filled.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A followed user; follow is 1 while followed, 0 after an unfollow.
 */
public class FocusItemEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;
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

    public String getSchool() {
        return school;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
