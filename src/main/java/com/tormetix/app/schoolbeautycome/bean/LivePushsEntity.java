/*
 * Mutable holder for one list of LivePushEntity; the setter keeps the given reference.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class LivePushsEntity {
    private List<LivePushEntity> live;

    public void setLive(List<LivePushEntity> live) {
        this.live = live;
    }

    public List<LivePushEntity> getLive() {
        return live;
    }
}
