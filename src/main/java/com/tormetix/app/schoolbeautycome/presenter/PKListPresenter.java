package com.tormetix.app.schoolbeautycome.presenter;

/**
 * @description : PK 列表
 */

public interface PKListPresenter {
    /**
     * Unlike the other list presenters, page comes before loadType, and there is no click
     * callback.
     */
    void loadListData(String categoryId, int pageType, int page, String loadType, boolean isShowLoading);
}
