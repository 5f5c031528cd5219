package com.tormetix.app.schoolbeautycome.interactor;

public interface MyListInteractor {

    /**
     * Takes a count of entries along with a city. It returns nothing.
     */
    void getCommonListData(String logTag, int loadType, int count, String city);
}
