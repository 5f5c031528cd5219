/*
 * Fetches the whole ranking tab list in one request with no arguments and passes the result to the
 * listener given to the constructor. It matches ChartInteractorImpl except for the endpoint and
 * the entity type.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.RankingListTabListEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RankingListInteractorImpl implements RankingListInteractor {

    private BaseMultiLoadedListener<RankingListTabListEntity> loadedListener = null;

    public RankingListInteractorImpl(BaseMultiLoadedListener<RankingListTabListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }


    @Override
    public void getCommonListData() {
        RetrofitService.getInstance().getRankingTabs(new Callback<RankingListTabListEntity>() {
            @Override
            public void success(RankingListTabListEntity entity, Response response) {
                // No load type is passed in for tabs, so success always reports 0. Failure
                // forwards only the error message, which may be null.
                loadedListener.onSuccess(0, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                loadedListener.onException(e.getMessage());
            }
        });
    }
}
