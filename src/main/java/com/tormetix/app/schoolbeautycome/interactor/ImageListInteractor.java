package com.tormetix.app.schoolbeautycome.interactor;

public interface ImageListInteractor {

    /**
     * rows is passed separately from loadType and type. Results are not returned.
     */
    void getCommonListData(String itemID, int rows,int loadType,String type);
}
