package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.RankingListEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListItemEntity;

/**
 * Ranking detail list: addMoreListData appends a page, refreshListData replaces the list, and a
 * tapped item opens its detail.
 */
public interface RankingListDetailView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(RankingListEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(RankingListEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, RankingListItemEntity entity);

}
