package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListDetailInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches one page of chart entries for a key and reports it to the listener passed to the
 * constructor.
 */
public class ChartDetailInteractorImpl implements RankingListDetailInteractor {

    private BaseMultiLoadedListener<ChartListEntity> loadedListener = null;

    public ChartDetailInteractorImpl(BaseMultiLoadedListener<ChartListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String key, int page) {
        // Page size is fixed at 20. On success, loadType comes back unchanged so the listener can
        // match the result to its request.
        RetrofitService.getInstance().getChartList(key, page, Constants.PAGE_SIZE, new Callback<ChartListEntity>() {
            @Override
            public void success(ChartListEntity entity, Response response) {
                loadedListener.onSuccess(loadType, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message is passed on, without loadType, and getMessage()
                // may be null.
                loadedListener.onException(e.getMessage());
            }
        });
    }
}
