package com.tormetix.app.schoolbeautycome.view;

/**
 * Shared by list views: error, exception and network-failure feedback, plus showing and hiding the
 * loading dialog.
 */
public interface BaseView {
    /**
     * 警告框
     *
     * @param content 显示内容
     */
    void showError(String content);

    /**
     * 警告框
     *
     * @param content 显示内容
     */
    void showException(String content);

    /**
     * 显示加载框
     *
     * @param content   加载内容
     * @param clickable set cancelable and touch cancelable
     */
    void showLoading(String content, boolean clickable);

    /**
     * 网络异常
     */
    void showNetError();

    /**
     * 关闭加载框
     */
    void hideLoading();
}
