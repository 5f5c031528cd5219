/*
 * Mutable holder pairing a university id and name as strings. It has the same two fields and
 * accessors as HotEntity, but the two classes share no type.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class NearbyEntity {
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
