package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

/**
 * Pages arrive as FeaturedListItemEntity, but navigation passes a LiveEntity with its position.
 */
public interface FeaturedDetailView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(FeaturedListItemEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(FeaturedListItemEntity entity);

    /**
     * 跳转至详情页
     *
     * @param entity 实体类
     */
    void navigateToNewsDetail(int position, LiveEntity entity);
}
