package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;

/**
 * Comment list: addMoreListData appends a page, refreshListData replaces the list, and a tapped
 * comment opens its detail.
 */
public interface CommentListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(CommentListEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(CommentListEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, CommentEntity entity);

}
