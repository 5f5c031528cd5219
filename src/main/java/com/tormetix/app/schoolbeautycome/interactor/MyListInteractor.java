package com.tormetix.app.schoolbeautycome.interactor;

public interface MyListInteractor {

    /**
     * Takes an image page count along with itemId. It returns nothing.
     */
    void getCommonListData(String token, int itemId, int imagePageCount, String type);
}
