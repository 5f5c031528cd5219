// Stand-in for the JPush client: no push arrives; alias/tags are answered with code 0 on a background
// thread; stopPush/resumePush only switch the state isPushStopped (read by tests) reports.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JPushInterface {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jpush");
            t.setDaemon(true);
            return t;
        }
    });

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty in this stub, unlike the real JPush init, which starts the push service.
     */
    public static void init(Context context) {
    }

    private static volatile boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
