// Small working replacement of the EMChat 2.x callback interface (see chat.EMChatManager).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
