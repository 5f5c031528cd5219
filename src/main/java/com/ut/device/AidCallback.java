package com.ut.device;

/**
 * 接受反馈信息的回调器
 */
public interface AidCallback{
    /**
     * @param responseCode 反馈码
     * @param message 与反馈码相关联的提示消息
     */
    public void b(int responseCode, String message);
}
