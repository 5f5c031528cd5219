package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

/**
 * Pages arrive as LiveCardEntity, while a tap passes the single LiveEntity and its position.
 */
public interface LiveListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(LiveCardEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体
     */
    void refreshListData(LiveCardEntity entity);

    /**
     * 跳转至详情页
     *
     * @param entity 实体类
     */
    void navigateToNewsDetail(int position, LiveEntity entity);
}
