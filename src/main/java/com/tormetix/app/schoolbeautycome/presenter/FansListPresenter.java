package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.FansItemEntity;

/**
 * @description : 粉丝列表点击回调
 */

public interface FansListPresenter {
    /**
     * Same argument order as FocusListPresenter: keyword comes before page.
     */
    void loadListData(String channelId, int pageType, String keyword, int page, boolean isShowLoading);
    void onItemClickListener(int position, FansItemEntity entity);
}
