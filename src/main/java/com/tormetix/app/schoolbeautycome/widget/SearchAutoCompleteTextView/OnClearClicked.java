package com.tormetix.app.schoolbeautycome.widget.SearchAutoCompleteTextView;

/**
 * on click interface
 */
public interface OnClearClicked {
    /**
     * Called when the clear control of the search field is clicked.
     */
    void onClick();
}
