/*
 * Holder of the recommend page reply: the list of girls and the banner entries shown above them.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendEntity {

    private List<GirlsEntity> girls;
    /**
     * Declared as ArrayList rather than List, so the getter hands out that concrete type.
     */
    private ArrayList<BannerEntity> banner;

    public List<GirlsEntity> getGirls() {
        return girls;
    }

    public ArrayList<BannerEntity> getBanner() {
        return banner;
    }
}
