package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;
import java.util.List;

public class RecommendEntity {

    private List<GirlsEntity> girls;
    private ArrayList<BannerEntity> banner;

    public List<GirlsEntity> getGirls() {
        return girls;
    }

    public void setGirls(List<GirlsEntity> girls) {
        this.girls = girls;
    }

    public ArrayList<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<BannerEntity> banner) {
        this.banner = banner;
    }
}
