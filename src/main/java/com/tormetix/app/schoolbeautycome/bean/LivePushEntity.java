/*
 * A read-only event record: an int type, a sum kept as a string, text content, and the
 * AttendancesEntity the event concerns.
 */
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

    public String getSum() {
        return sum;
    }

    public String getContent() {
        return content;
    }

    public AttendancesEntity getUser() {
        return user;
    }
}
