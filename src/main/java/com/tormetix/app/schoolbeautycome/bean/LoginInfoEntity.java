/*
 * Extends NetBaseEntity with one extra field, a UserEntity under user_info, with a plain getter
 * and setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class LoginInfoEntity extends NetBaseEntity {
    private UserEntity user_info;

    public UserEntity getUser_info() {
        return user_info;
    }

    public void setUser_info(UserEntity user_info) {
        this.user_info = user_info;
    }
}
