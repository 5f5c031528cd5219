package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.FocusItemEntity;

/**
 * @description : 关注列表点击回调
 */

public interface FocusListPresenter {
    /**
     * Same argument order as FansListPresenter: userId comes before page.
     */
    void loadListData(String logTag, int pageType, String userId, int page, boolean isShowLoading);
    void onItemClickListener(int position, FocusItemEntity entity);
}
