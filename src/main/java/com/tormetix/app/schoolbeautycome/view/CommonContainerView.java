/*
 * Single callback receiving a list of base entities to initialize pager views; it does not extend
 * BaseView.
 */
package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.BaseEntity;

import java.util.List;

public interface CommonContainerView  {
         /**
     * 初始化现实的fragment
     * @param fragmentLists
     */
    void initializePagerViews(List<BaseEntity> fragmentLists);

}
