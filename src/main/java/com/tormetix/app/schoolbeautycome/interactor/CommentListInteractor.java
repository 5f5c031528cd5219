package com.tormetix.app.schoolbeautycome.interactor;

public interface CommentListInteractor {

    /**
     * Requests one page for itemId. It returns nothing, so results must arrive through another
     * path.
     */
    void getCommonListData(String type, int page, String itemId, int loadType);
}
