package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;

/**
 * Chart detail list: addMoreListData appends a page, refreshListData replaces the list, and a
 * tapped item opens its detail.
 */
public interface ChartDetailView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(ChartListEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(ChartListEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, ChartListItemEntity entity);

}
