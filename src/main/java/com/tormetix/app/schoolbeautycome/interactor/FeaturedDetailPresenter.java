package com.tormetix.app.schoolbeautycome.interactor;

import com.tormetix.app.schoolbeautycome.bean.LiveEntity;

public interface FeaturedDetailPresenter {

    /**
     * isRefresh is a boolean here, unlike the String form used for dynamic comments.
     */
    void loadListData(String type, int page,int photoCount ,String itemId,boolean isRefresh);

    void onItemClickListener(int position, LiveEntity item);
}
