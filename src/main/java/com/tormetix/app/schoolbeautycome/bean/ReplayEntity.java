/*
 * Read-only holder of one replay event: its type code, text content, the acting user, a timestamp
 * and a cat value.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * One replay event: type 0 join, 1 comment, 3 leave, 4 gift; created_time in epoch seconds.
 */
public class ReplayEntity {

    private int type;
    private String content;
    private AttendancesEntity user;
    /**
     * Seconds in an int; turning them into milliseconds needs a long, for example 1500 * 1000L =
     * 1500000, or the product overflows for current times.
     */
    private int created_time;
    private int cat;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public AttendancesEntity getUser() {
        return user;
    }

    public int getCreated_time() {
        return created_time;
    }

    public int getCat() {
        return cat;
    }
}
