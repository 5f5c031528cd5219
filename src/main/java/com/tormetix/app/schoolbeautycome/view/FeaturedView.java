package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.FeaturedEntity;

/**
 * Paging only: this view declares no navigate-to-detail callback.
 */
public interface FeaturedView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(FeaturedEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(FeaturedEntity entity);

}
