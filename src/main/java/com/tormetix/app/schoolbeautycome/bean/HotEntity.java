/*
 * Mutable holder pairing a university id with its name as two strings; setters store and getters
 * return the given values unchanged, null included.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class HotEntity {
    private String university_id;
    private String university_name;

    public void setUniversity_id(String university_id) {
        this.university_id = university_id;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getUniversity_id() {
        return university_id;
    }

    public String getUniversity_name() {
        return university_name;
    }
}
