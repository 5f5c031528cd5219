/*
 * Read-only holder of one PK entry: its id, pk_key, avatar, school and department, all as strings
 * with no setters.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class PKImageEntity {

    private String id;
    private String pk_key;
    private String avatar;
    private String school;
    private String department;

    public String getId() {
        return id;
    }

    public String getPk_key() {
        return pk_key;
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
}
