/*
 * Receives a list of lazy-loading fragments together with a list of navigation entities, with
 * which an implementer initializes its views.
 */
package com.tormetix.app.schoolbeautycome.view;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;

import java.util.List;

public interface HomeView {
    /**
     * @param fragmentLists  fragment集合
     * @param tabInfoEntity 导航实体
     */
    void initializeViews(List<BaseLazyFragment> fragmentLists, List<NavigationEntity> tabInfoEntity);
}
