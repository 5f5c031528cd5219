package com.tormetix.app.schoolbeautycome.interactor;

public interface RankingListDetailInteractor {

    /**
     * Requests one page of list data for key. Results are not returned.
     */
    void getCommonListData(String logTag, int loadType, String key, int page);
}
