/*
 * Mutable holder for four boolean flags, each false until its setter is called. The getters for
 * is_login and is_vip_campus_girl are named after the fields themselves, while the other two use
 * the isActivity_on style.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class LoginExpireEntity {
    private boolean activity_on;
    private boolean is_login;
    private boolean is_vip_campus_girl;
    private boolean vip_promote;

    public boolean isActivity_on() {
        return activity_on;
    }

    public void setActivity_on(boolean activity_on) {
        this.activity_on = activity_on;
    }

    public boolean is_login() {
        return is_login;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }

    public boolean is_vip_campus_girl() {
        return is_vip_campus_girl;
    }

    public void setIs_vip_campus_girl(boolean is_vip_campus_girl) {
        this.is_vip_campus_girl = is_vip_campus_girl;
    }

    public boolean isVip_promote() {
        return vip_promote;
    }

    public void setVip_promote(boolean vip_promote) {
        this.vip_promote = vip_promote;
    }
}
