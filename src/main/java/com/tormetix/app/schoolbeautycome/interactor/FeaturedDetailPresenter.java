package com.tormetix.app.schoolbeautycome.interactor;

import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

public interface FeaturedDetailPresenter {

    /**
     * Shows a loading indicator only when isRefresh is false.
     */
    void loadListData(String logTag, int pageType,int page ,String key,boolean isRefresh);

    void onItemClickListener(int position, LiveEntity item);
}
