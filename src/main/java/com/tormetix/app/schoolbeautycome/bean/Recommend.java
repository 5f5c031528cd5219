/*
 * Read-only holder of one scout record: the recommended person's avatar, school and department, an
 * audit status code and optional audition info.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A scout record. status: -2 failed, -1 pending audit, 0 in audition, 1 authenticating,
 * 2 authenticated. info (may be null) holds the audition range and its change.
 */
public class Recommend {

    private String avatar;
    private String school;
    private String department;
    /**
     * Compared with the codes in the class comment; an unset value reads as 0, "in audition".
     */
    private int status;
    private InfoEntity info;

    public String getAvatar() {
        return avatar;
    }

    public String getSchool() {
        return school;
    }

    public String getDepartment() {
        return department;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Callers check for null before reading range or up.
     */
    public InfoEntity getInfo() {
        return info;
    }

    /**
     * Static, so it can be created on its own without an enclosing Recommend instance.
     */
    public static class InfoEntity {
        private String range;
        private int up;

        public String getRange() {
            return range;
        }

        public int getUp() {
            return up;
        }
    }
}
