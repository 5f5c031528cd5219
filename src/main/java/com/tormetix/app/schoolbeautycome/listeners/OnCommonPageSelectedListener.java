/*
 * Callback through which a category container reports each page switch and its category.
 */
package com.tormetix.app.schoolbeautycome.listeners;

/**
 * Told which page (and its category) a category container has switched to.
 */
public interface OnCommonPageSelectedListener {

    void onPageSelected(int position, String category);
}
