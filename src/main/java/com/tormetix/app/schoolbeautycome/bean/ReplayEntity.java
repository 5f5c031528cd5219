package com.tormetix.app.schoolbeautycome.bean;

/**
 * One replay event: type 0 join, 1 comment, 3 leave, 4 gift; created_time in epoch seconds.
 */
public class ReplayEntity {

    private int type;
    private String content;
    private AttendancesEntity user;
    private int created_time;
    private int cat;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AttendancesEntity getUser() {
        return user;
    }

    public void setUser(AttendancesEntity user) {
        this.user = user;
    }

    public int getCreated_time() {
        return created_time;
    }

    public void setCreated_time(int created_time) {
        this.created_time = created_time;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }
}
