package com.tormetix.app.schoolbeautycome.interactor;

public interface ImageListInteractor {

    /**
     * Requests one page for category. Results are not returned.
     */
    void getCommonListData(String logTag, int loadType,int page,String category);
}
