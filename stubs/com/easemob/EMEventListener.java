// Small working replacement of the EMChat 2.x event listener (see chat.EMChatManager).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
