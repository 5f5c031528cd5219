package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;

/**
 * Search results: addMoreListData appends a page, refreshListData replaces the list, and a tapped
 * result opens its detail.
 */
public interface SearchGirlsListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(ResponseUnivGirlsListEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(ResponseUnivGirlsListEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, UnivGirlsEntity entity);

}
