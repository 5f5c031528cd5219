package com.tormetix.app.schoolbeautycome.widget.showtipsview;

/**
 * the interface to click gotitlayout
 */
public interface ShowTipsViewInterface {
    /**
     * Called when the got-it layout of the tips view is clicked.
     */
    void gotItClicked();
}
