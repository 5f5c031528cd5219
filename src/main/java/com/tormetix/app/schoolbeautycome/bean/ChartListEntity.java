/*
 * Holds one ranking chart result: the list of ranked entries, a city name and an integer mask,
 * each exposed through a plain getter and setter.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class ChartListEntity {

    private List<ChartListItemEntity> rank_list;
    private int mask;
    private String city;

    public List<ChartListItemEntity> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<ChartListItemEntity> rank_list) {
        this.rank_list = rank_list;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
