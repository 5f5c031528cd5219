/*
 * Contract for a paged live list with no search key, plus a tap callback for live entries.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

/**
 * @description : 视频列表点击回调
 */

public interface LiveListPresenter {
    void loadListData(String logTag, int pageType, int page, boolean isShowLoading);
    void onItemClickListener(int position, LiveEntity entity);
}
