package com.tormetix.app.schoolbeautycome.interactor;

public interface FocusListInteractor {

    /**
     * Requests list data for uuid. It returns nothing, so results arrive elsewhere.
     */
    void getCommonListData(String uuid, int source, String key, int loadType);
}
