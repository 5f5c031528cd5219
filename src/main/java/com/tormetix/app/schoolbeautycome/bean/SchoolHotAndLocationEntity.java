/*
 * Extends NetBaseEntity with two lists of HotEntity, hot and nearby. The setters store the given
 * references, and the getters return them, null until set.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class SchoolHotAndLocationEntity extends NetBaseEntity {
    private List<HotEntity> hot;
    private List<HotEntity> nearby;

    public void setNearby(List<HotEntity> nearby) {
        this.nearby = nearby;
    }

    public void setHot(List<HotEntity> hot) {
        this.hot = hot;
    }

    public List<HotEntity> getNearby() {
        return nearby;
    }

    public List<HotEntity> getHot() {
        return hot;
    }
}
