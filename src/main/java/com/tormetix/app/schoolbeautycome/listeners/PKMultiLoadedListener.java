/*
 * Callback contract for the PK list load, reporting data with its filter label or a failure.
 */
package com.tormetix.app.schoolbeautycome.listeners;

/**
 * Result of the PK list load; label is the city the page was filtered by ("全部" for all).
 */
public interface PKMultiLoadedListener<T> {

    void onSuccess(int loadType, T data, String label);

    void onError(String msg);

    void onException(String msg);
}
