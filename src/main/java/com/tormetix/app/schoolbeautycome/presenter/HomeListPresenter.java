package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;

/**
 * @description : 首页界面
 */

public interface HomeListPresenter {
    /**
     * Positional: implementations read the second and third arguments under their own names, not
     * page and pageSize.
     */
    void loadListData(String channelId, int page, int pageSize, boolean isShowLoading, String keyWord);
    void onItemClickListener(int position, HeadlinesEntity entity);
}
