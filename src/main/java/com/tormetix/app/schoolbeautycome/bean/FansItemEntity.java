/*
 * A read-only user summary made of id, name, avatar and school strings, with getters and no
 * setters.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class FansItemEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;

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
}
