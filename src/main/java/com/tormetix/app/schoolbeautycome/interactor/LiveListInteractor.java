package com.tormetix.app.schoolbeautycome.interactor;

public interface LiveListInteractor {

    /**
     * Takes itemId as an int, unlike the String ids used by other list interactors.
     */
    void getCommonListData(String token, int itemId, int loadType);
}
