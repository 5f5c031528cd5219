/*
 * Mutable holder grouping a list of AttendancesEntity with three string fields; nothing here keeps
 * audience_num equal to the list size.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class InteractiveEntity {
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through getAudience.
     */
    private List<AttendancesEntity> audience;
    private String audience_num;
    private String group_id;
    private String star_num;

    public void setAudience(List<AttendancesEntity> audience) {
        this.audience = audience;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public List<AttendancesEntity> getAudience() {
        return audience;
    }

    public void setStar_num(String star_num) {
        this.star_num = star_num;
    }

    public String getStar_num() {
        return star_num;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }
}
