// Small working replacement of the EMChat 2.x options (only the setting the app changes).
package com.easemob.chat;

public class EMChatOptions {

    private boolean showNotificationInBackground = true;

    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }
}
