package com.tormetix.app.schoolbeautycome;

import android.os.Looper;

import backend.BackendServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once per test JVM and points the app (REST and Qiniu uploads) at it. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.setProperty("schoolbeauty.api", server.url());
            System.setProperty("schoolbeauty.upload", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there), or fails after 10 s. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
