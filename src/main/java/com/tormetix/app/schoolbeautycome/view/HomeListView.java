package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;

/**
 * Pages arrive as HomeCardEntity, while a tap passes the single HeadlinesEntity and its position.
 */
public interface HomeListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(HomeCardEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(HomeCardEntity entity);

    /**
     * 跳转至新闻详情页
     *
     * @param entity 信息实体类
     */
    void navigateToNewsDetail(int position, HeadlinesEntity entity);

}
