/*
 * Contract for a paged comment list tied to a headline id and a message id, plus a callback for
 * taps on a comment.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.CommentEntity;

public interface CommentListPresenter {
    /**
     * CommentListPresenterImpl moves page last.
     */
    void loadListData(String logTag, int pageType, int page, String headlineId, String msgId, boolean isShowLoading);
    void onItemClickListener(int position, CommentEntity entity);
}
