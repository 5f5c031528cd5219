package com.tormetix.app.schoolbeautycome.interactor;

public interface DynamicCommentInteractor {

    /**
     * isRefresh is a String here, not a boolean. Results are not returned.
     */
    void getCommonListData(String token, int page, String dynamicId, String isRefresh, int loadType);
}
