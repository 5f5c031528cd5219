/*
 * Contract for a paged home list filtered by category, passed last, with a tap callback for
 * headline entries.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;

/**
 * @description : 首页界面
 */

public interface HomeListPresenter {
    void loadListData(String logTag, int pageType, int page, boolean isShowLoading, String category);
    void onItemClickListener(int position, HeadlinesEntity entity);
}
