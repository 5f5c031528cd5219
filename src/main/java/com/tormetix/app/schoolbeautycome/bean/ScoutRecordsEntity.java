/*
 * Read-only holder of a scout's record page: the scout's user data, counts and rank as text, and
 * the list of recommendations.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class ScoutRecordsEntity {

    private UserEntity user;
    /**
     * Counts and rank arrive as text and are shown as given.
     */
    private String recommend_num;
    private String rank;
    private String success_num;
    private List<Recommend> recommends;

    public UserEntity getUser() {
        return user;
    }

    public String getRecommend_num() {
        return recommend_num;
    }

    public String getRank() {
        return rank;
    }

    public String getSuccess_num() {
        return success_num;
    }

    public List<Recommend> getRecommends() {
        return recommends;
    }
}
