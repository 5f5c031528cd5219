/*
 * Extends the base error and loading callbacks with one call delivering loaded ranking tab-list
 * data.
 */
package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.RankingListTabListEntity;

public interface RankingListView extends BaseView {

    /**
     * 加载数据
     *
     * @param entity 实体类
     */
    void loadListData(RankingListTabListEntity entity);
}
