/*
 * Mutable holder for a type string and a list of RankingListItemEntity.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.ArrayList;
import java.util.List;

public class RankingListEntity {

    private String type;
    /**
     * The list starts empty, so getRank_list returns non-null until setRank_list is passed null.
     */
    private List<RankingListItemEntity> rank_list = new ArrayList<>();

    public List<RankingListItemEntity> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<RankingListItemEntity> rank_list) {
        this.rank_list = rank_list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
