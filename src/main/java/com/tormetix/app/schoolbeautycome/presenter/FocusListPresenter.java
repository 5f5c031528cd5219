package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.FocusItemEntity;

/**
 * @description : 关注列表点击回调
 */

public interface FocusListPresenter {
    /**
     * Same argument order as FansListPresenter: keyword comes before page.
     */
    void loadListData(String channelId, int pageType, String keyword, int page, boolean isShowLoading);
    void onItemClickListener(int position, FocusItemEntity entity);
}
