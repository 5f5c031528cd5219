/*
 * Holds a single avatar string, with a getter and no setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class ChangeAvatarEntity {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
