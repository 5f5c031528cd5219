/*
 * Wraps a list of fan entries, kept in the fans field behind a getter and setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class FansListEntity {

    private List<FansItemEntity> fans;

    public List<FansItemEntity> getFans() {
        return fans;
    }

    public void setFans(List<FansItemEntity> fans) {
        this.fans = fans;
    }
}
