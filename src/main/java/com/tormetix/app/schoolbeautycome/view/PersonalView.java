/*
 * Receives a list of lazy-loading fragments with which an implementer initializes its views.
 */
package com.tormetix.app.schoolbeautycome.view;

import com.github.obsessive.library.base.BaseLazyFragment;

import java.util.List;

public interface PersonalView {
    /**
     * @param fragmentLists  fragment集合
     */
    void initializeViews(List<BaseLazyFragment> fragmentLists);
}
