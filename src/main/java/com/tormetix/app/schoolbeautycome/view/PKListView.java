package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.PKListEntity;

/**
 * Both paging callbacks carry a type string along with the PK list page.
 */
public interface PKListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(PKListEntity entity,String type);

    /**
     * 刷新列表数据
     *
     * @param entity 实体
     */
    void refreshListData(PKListEntity entity,String type);

}
