package com.tormetix.app.schoolbeautycome.presenter;

/**
 * @description : 动态评论
 */

public interface DynamicCommentPresenter {
}
