/*
 * Callback contract an interactor uses to report a load's data, or a failure message, to its
 * listener.
 */
package com.tormetix.app.schoolbeautycome.listeners;

/**
 * Result of an interactor's load: loadType is 266 (refresh), 276 (append) or 0 (tab lists).
 */
public interface BaseMultiLoadedListener<T> {

    void onSuccess(int loadType, T data);

    void onError(String msg);

    void onException(String msg);
}
