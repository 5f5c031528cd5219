package com.tormetix.app.schoolbeautycome.interactor;

public interface DynamicCommentInteractor {

    /**
     * Requests one page of comments for headlineId and msgId. Results are not returned.
     */
    void getCommonListData(String logTag, int loadType, String headlineId, String msgId, int page);
}
