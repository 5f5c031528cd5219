package com.tormetix.app.schoolbeautycome.bean;

/**
 * A ranked person (active 1) or school (active 0); up is the rank change.
 */
public class RankingListItemEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;
    private boolean is_vip_campus_girl;
    private int up;
    private String weight;
    private String unit;
    private int active;
    private String logo;
    private String zone;
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public boolean is_vip_campus_girl() {
        return is_vip_campus_girl;
    }

    public void setIs_vip_campus_girl(boolean is_vip_campus_girl) {
        this.is_vip_campus_girl = is_vip_campus_girl;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
