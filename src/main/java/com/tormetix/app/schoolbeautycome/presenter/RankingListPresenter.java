/*
 * Contract with one argument-free load call, so no paging or search values pass through it.
 */
package com.tormetix.app.schoolbeautycome.presenter;

public interface RankingListPresenter {
    void loadListData();
}
