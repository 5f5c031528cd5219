package com.tormetix.app.schoolbeautycome.interactor;

public interface FocusListInteractor {

    /**
     * Requests list data for key. It returns nothing, so results arrive elsewhere.
     */
    void getCommonListData(String logTag, int loadType, String key, int page);
}
