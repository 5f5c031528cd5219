package com.tormetix.app.schoolbeautycome.presenter;

/**
 * @description : PK 列表
 */

public interface PKListPresenter {
    /**
     * Unlike the other list presenters, count comes before city, and there is no click
     * callback.
     */
    void loadListData(String logTag, int pageType, int count, String city, boolean isShowLoading);
}
