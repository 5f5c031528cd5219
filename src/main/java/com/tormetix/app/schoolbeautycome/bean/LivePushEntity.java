package com.tormetix.app.schoolbeautycome.bean;

/**
 * One live event: type 0 join, 1 chat, 2 stars, 3 leave; sum is the audience or star total.
 */
public class LivePushEntity {

    private int type;
    private String sum;
    private String content;
    private AttendancesEntity user;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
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
}
