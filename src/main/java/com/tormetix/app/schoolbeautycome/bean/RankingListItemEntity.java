/*
 * Read-only holder of one ranking row that can describe either a person or a school, with the
 * active flag telling which. It also carries the rank movement, a weight with its unit, and a
 * count, all without setters.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A ranked person (active 1) or school (active 0); up is the rank change.
 */
public class RankingListItemEntity {

    private String id;
    private String name;
    private String avatar;
    private String school;
    /**
     * Its getter keeps the field's own name instead of the usual isX form.
     */
    private boolean is_vip_campus_girl;
    private int up;
    /**
     * Weight and unit are both text and are shown side by side rather than parsed.
     */
    private String weight;
    private String unit;
    /**
     * An unset value is 0, so a row missing this field reads as a school.
     */
    private int active;
    private String logo;
    private String zone;
    private String count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSchool() {
        return school;
    }

    public boolean is_vip_campus_girl() {
        return is_vip_campus_girl;
    }

    public int getUp() {
        return up;
    }

    public String getWeight() {
        return weight;
    }

    public String getUnit() {
        return unit;
    }

    public int getActive() {
        return active;
    }

    public String getLogo() {
        return logo;
    }

    public String getZone() {
        return zone;
    }

    public String getCount() {
        return count;
    }
}
