/*
 * Declares a single call that takes no arguments and returns nothing.
 */
package com.tormetix.app.schoolbeautycome.interactor;

public interface RankingListInteractor {

    void getCommonListData();
}
