/*
 * Holder of one girl in a school's list. The follow flag and the follower count both have setters,
 * so a screen can update them together after a follow without reloading.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class UnivGirlsEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;
    private boolean follow;
    /**
     * Text, so bumping it after a follow means parsing, changing and writing it back through
     * setFollow_num.
     */
    private String follow_num;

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

    public boolean getFollow() {
        return follow;
    }

    /**
     * Local only; pair it with setFollow_num so the flag and the count agree.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }
}
