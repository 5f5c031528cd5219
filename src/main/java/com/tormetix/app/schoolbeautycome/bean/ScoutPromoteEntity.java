/*
 * Mutable holder for a UserEntity, a list of FriendsEntity, the strings bonus, success_num and
 * recommend_num, and three strings named as URLs. Every value is stored and returned as given,
 * with no parsing or checks.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;

public class ScoutPromoteEntity {
    /**
     * These values are kept as strings, so any numeric use needs parsing; a null or non-numeric
     * value is not rejected here.
     */
    private String bonus;
    private String success_num;
    private String recommend_num;
    private UserEntity user;

    private String cash_url;

    private String bonus_url;

    private String help_url;
    /**
     * The field is declared as ArrayList rather than List, so setFriends accepts only ArrayList
     * instances; it is null until set.
     */
    private ArrayList<FriendsEntity> friends;

    public ArrayList<FriendsEntity> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendsEntity> friends) {
        this.friends = friends;
    }

    public String getCash_url() {
        return cash_url;
    }

    public void setCash_url(String cash_url) {
        this.cash_url = cash_url;
    }

    public String getBonus_url() {
        return bonus_url;
    }

    public void setBonus_url(String bonus_url) {
        this.bonus_url = bonus_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getSuccess_num() {
        return success_num;
    }

    public void setSuccess_num(String success_num) {
        this.success_num = success_num;
    }

    public String getRecommend_num() {
        return recommend_num;
    }

    public void setRecommend_num(String recommend_num) {
        this.recommend_num = recommend_num;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }
}
