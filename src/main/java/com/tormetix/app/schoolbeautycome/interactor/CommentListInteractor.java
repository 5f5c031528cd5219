package com.tormetix.app.schoolbeautycome.interactor;

public interface CommentListInteractor {

    /**
     * Requests one page for keyword. It returns nothing, so results must arrive through another
     * path.
     */
    void getCommonListData(String logTag, int loadType, String keyword, int page);
}
