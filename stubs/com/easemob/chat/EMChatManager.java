// Small working replacement of the EMChat 2.x chat manager: an in-process chat service (any non-empty
// login succeeds; messages kept per conversation; others' messages come from postGroupMessageAs).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    /** Error code of a login with an empty user or password, and of a send while logged out. */
    private static final int ERROR_INVALID_USER_OR_PASSWORD = 202;
    private static final int ERROR_NOT_LOGGED_IN = 201;

    private static final String TAG = "EMChatManager";
    private static EMChatManager instance;

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
    private final EMChatOptions options = new EMChatOptions();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "emchat");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile String currentUser;

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /** The result is given on the main thread (callers show toasts from onError). */
    public void login(String user, String password, final EMCallBack callback) {
        final boolean ok = user != null && user.length() > 0 && password != null && password.length() > 0;
        if (ok) {
            currentUser = user;
        }
        // The callback always comes on the main looper here, unlike EMChat 2.x, which calls login
        // callbacks on its own worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user or password");
                }
            }
        });
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Sends as the logged-in user on the background thread; the sender's own listeners get no copy. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String user = currentUser;
                if (user == null || message.getTo() == null) {
                    if (callback != null) {
                        callback.onError(ERROR_NOT_LOGGED_IN, user == null ? "not logged in" : "no receiver");
                    }
                    return;
                }
                message.setFrom(user);
                getConversation(message.getTo()).addMessage(message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Posts a message into a group as another member (for tests and the start command). The message
     * is kept in the group's conversation and, while a user is logged in, handed to every registered
     * EMEventListener on the background thread, as the real SDK does. Returns once they have run.
     */
    public void postGroupMessageAs(final String fromUser, final String groupId, final EMMessage message) {
        message.setFrom(fromUser);
        message.setReceipt(groupId);
        try {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                    getConversation(groupId).addMessage(message);
                    if (currentUser == null) {
                        return;
                    }
                    EMNotifierEvent event = new EMNotifierEvent(message);
                    for (EMEventListener listener : listeners) {
                        try {
                            listener.onEvent(event);
                        } catch (RuntimeException e) {
                            Log.w(TAG, "listener failed", e);
                        }
                    }
                }
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public EMChatOptions getChatOptions() {
        return options;
    }
}
