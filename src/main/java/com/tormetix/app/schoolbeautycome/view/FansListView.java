package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.FansItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FansListEntity;

/**
 * Fans list: addMoreListData appends a page, refreshListData replaces the list, and a tapped fan
 * opens its detail.
 */
public interface FansListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(FansListEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(FansListEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, FansItemEntity entity);

}
