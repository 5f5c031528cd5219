package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.CommentEntity;

public interface CommentListPresenter {
    /**
     * CommentListPresenterImpl passes the fourth argument as an author id and moves page last.
     */
    void loadListData(String channelId, int pageType, int page, String keyword, String mUserId, boolean isShowLoading);
    void onItemClickListener(int position, CommentEntity entity);
}
