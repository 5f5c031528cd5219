package com.tormetix.app.schoolbeautycome.interactor;

public interface CommonListInteractor {

    /**
     * Requests one page. It returns nothing, so results arrive elsewhere.
     */
    void getCommonListData(String logTag, int loadType, int page);
}
