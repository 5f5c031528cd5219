/*
 * Minimal presenter contract with a single entry point, initialized().
 */
package com.tormetix.app.schoolbeautycome.presenter;

public interface Presenter {
    void initialized();
}
