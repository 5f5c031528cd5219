package com.tormetix.app.schoolbeautycome.interactor;

public interface CommonListInteractor {

    /**
     * Requests one page for type. It returns nothing, so results arrive elsewhere.
     */
    void getCommonListData(String type, int page, int loadType);
}
