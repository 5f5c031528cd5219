package com.tormetix.app.schoolbeautycome.interactor;

public interface RankingListDetailInteractor {

    /**
     * Requests list data for itemId at position. Results are not returned.
     */
    void getCommonListData(String itemId, int position, String token, int loadType);
}
