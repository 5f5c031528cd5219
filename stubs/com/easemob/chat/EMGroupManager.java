// Small working replacement of the EMChat 2.x group manager: keeps the registered listeners and hands
// them the invitations the chat server sends (the backend replacement invites a live's host to its group).
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static EMGroupManager instance;

    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    public static synchronized EMGroupManager getInstance() {
        if (instance == null) {
            instance = new EMGroupManager();
        }
        return instance;
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** Server side: invites user into groupId; a logged-in user's listeners hear of it on the caller's thread. */
    public void inviteFromServer(String groupId, String groupName, String inviter, String user) {
        if (user == null || !user.equals(EMChatManager.getInstance().getCurrentUser())) {
            return;
        }
        for (GroupChangeListener listener : listeners) {
            listener.onInvitationReceived(groupId, groupName, inviter, null);
        }
    }
}
