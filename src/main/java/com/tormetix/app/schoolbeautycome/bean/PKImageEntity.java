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

    public void setId(String id) {
        this.id = id;
    }

    public String getPk_key() {
        return pk_key;
    }

    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
