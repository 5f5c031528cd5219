package com.tormetix.app.schoolbeautycome.listeners;

/**
 * Result of an interactor's load: event_tag is 266 (refresh), 276 (append) or 0 (tab lists).
 */
public interface BaseMultiLoadedListener<T> {

    void onSuccess(int event_tag, T data);

    void onError(String msg);

    void onException(String msg);
}
