package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.FansItemEntity;

/**
 * @description : 粉丝列表点击回调
 */

public interface FansListPresenter {
    /**
     * Same argument order as FocusListPresenter: userId comes before page.
     */
    void loadListData(String logTag, int pageType, String userId, int page, boolean isShowLoading);
    void onItemClickListener(int position, FansItemEntity entity);
}
