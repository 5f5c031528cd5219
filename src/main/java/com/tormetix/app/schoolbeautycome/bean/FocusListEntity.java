/*
 * Wraps the list of followed entries, kept in the follows field behind a getter and setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class FocusListEntity {

    private List<FocusItemEntity> follows;

    public List<FocusItemEntity> getFollows() {
        return follows;
    }

    public void setFollows(List<FocusItemEntity> follows) {
        this.follows = follows;
    }
}
