/*
 * Extends NetBaseEntity with two lists of RecommendHotEntity, hot and nearby. The setters keep the
 * given references, and the getters return them, null until set.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class RecommendHotAndLocationEntity extends NetBaseEntity {
    private List<RecommendHotEntity> hot;
    private List<RecommendHotEntity> nearby;

    public void setHot(List<RecommendHotEntity> hot) {
        this.hot = hot;
    }

    public List<RecommendHotEntity> getHot() {
        return hot;
    }

    public void setNearby(List<RecommendHotEntity> nearby) {
        this.nearby = nearby;
    }

    public List<RecommendHotEntity> getNearby() {
        return nearby;
    }
}
