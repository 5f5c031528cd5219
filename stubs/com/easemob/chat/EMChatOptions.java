// Small working replacement of the EMChat 2.x options: there are no system notifications, so the
// one setting the app changes has nothing to switch.
package com.easemob.chat;

public class EMChatOptions {

    public void setShowNotificationInBackgroud(boolean show) {
    }
}
