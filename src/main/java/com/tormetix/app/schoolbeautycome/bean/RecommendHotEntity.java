/*
 * Holder of one recommended girl with her profile strings and picture URLs. Follow is text and is
 * the only field with a setter, so the list can update it locally after a follow action.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;

/**
 * A recommended girl; follow is "1" when followed.
 */
public class RecommendHotEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;
    private String department;
    /**
     * A list of URL strings, not PictureEntity objects, so no sizes come with them.
     */
    private ArrayList<String> pictures;
    private String follow;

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

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * A local change only; callers store "1" to mark followed, matching how the getter is read.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }
}
