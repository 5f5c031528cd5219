package com.tormetix.app.schoolbeautycome.bean;

public class ChangeAvatarEntity {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
