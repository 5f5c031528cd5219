/*
 * Loads one page of ranking entries for a key and reports it with the caller's loadType to the
 * listener passed in the constructor. It follows the same shape as ChartDetailInteractorImpl,
 * sharing its interface and argument order and differing only in the endpoint and entity type.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.RankingListEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListDetailInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RankingListDetailInteractorImpl implements RankingListDetailInteractor {

    private BaseMultiLoadedListener<RankingListEntity> loadedListener = null;

    public RankingListDetailInteractorImpl(BaseMultiLoadedListener<RankingListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String key, int page) {
        // The key comes first, then page and the shared page size. The callback runs after this
        // method returns, so it reads loadType through the final parameter.
        RetrofitService.getInstance().getRankingList(key, page, Constants.PAGE_SIZE, new Callback<RankingListEntity>() {
            @Override
            public void success(RankingListEntity entity, Response response) {
                loadedListener.onSuccess(loadType, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message is passed on, without loadType. The message may be
                // null.
                loadedListener.onException(e.getMessage());
            }
        });
    }
}
