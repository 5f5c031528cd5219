/*
 * Contract for a paged ranking-detail list searched by keyword; its argument order matches
 * ChartListDetailPresenter, and it has a tap callback.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.RankingListItemEntity;

/**
 * @description : 排行榜详情列表
 */

public interface RankingListDetailPresenter {
    void loadListData(String logTag, int pageType, String keyword, int page, boolean isShowLoading);
    void onItemClickListener(int position, RankingListItemEntity entity);
}
