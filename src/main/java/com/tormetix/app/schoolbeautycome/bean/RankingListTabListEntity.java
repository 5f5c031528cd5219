/*
 * Holds a list of BaseEntity; the field is package-private, so classes in this package can reach
 * it without the accessors.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.List;

public class RankingListTabListEntity {
    List<BaseEntity> type_list;

    public List<BaseEntity> getType_list() {
        return type_list;
    }

    public void setType_list(List<BaseEntity> type_list) {
        this.type_list = type_list;
    }
}
