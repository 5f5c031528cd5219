/*
 * Contract for a paged chart-detail list: load a page by keyword, and handle taps on chart items.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;

public interface ChartListDetailPresenter {
    void loadListData(String logTag, int pageType, String keyword, int page, boolean isShowLoading);
    void onItemClickListener(int position, ChartListItemEntity entity);
}
